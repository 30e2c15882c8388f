// Stand-in for the host's Spring Data support, its repository method-name completion: com.intellij.spring.data.SpringDataRepositoryCompletionContributor
package com.intellij.spring.data;

import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.jpa.frameworks.data.util.completion.PartTreeCompletionContributor;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Method names of Spring Data repositories: interfaces extending {@code org.springframework.data.repository.Repository},
 * whose domain class is the first type argument; the properties are the domain class's persistent attributes.
 */
public class SpringDataRepositoryCompletionContributor extends PartTreeCompletionContributor {
  private static final String REPOSITORY = "org.springframework.data.repository.Repository";

  @Override
  protected boolean hasDataSupported(PsiElement element) {
    return JavaPsiFacade.getInstance(element.getProject()).findClass(REPOSITORY, element.getResolveScope()) != null;
  }

  @Override
  protected boolean isDataRepository(PsiClass clazz) {
    return clazz.isInterface() && substituteRepositoryTypes(clazz) != null;
  }

  /** The persistent attributes of the class and of its persistent superclasses. */
  @Override
  protected Set<String> getDomainClassProperties(PsiClass domainClass) {
    Set<String> properties = new LinkedHashSet<>();
    for (PsiClass c = domainClass; c != null; c = c.getSuperClass()) {
      for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(c)) {
        for (PersistentAttribute attribute : role.getPersistentObject().getObjectModelHelper().getAttributes()) {
          properties.add(attribute.getName().getValue());
        }
      }
    }
    return properties;
  }

  /** The domain class and the id type: the type arguments of Repository, found through the extended interfaces. */
  @Override
  protected Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(PsiClass clazz) {
    for (PsiClassType type : clazz.getExtendsListTypes()) {
      PsiClass resolved = type.resolve();
      if (resolved == null) continue;
      PsiType[] parameters = type.getParameters();
      if (parameters.length == 2 && parameters[0] instanceof PsiClassType domain &&
          (REPOSITORY.equals(resolved.getQualifiedName()) || substituteRepositoryTypes(resolved) != null)) {
        return Pair.create(domain.resolve(), parameters[1]);
      }
    }
    return null;
  }

  @Override
  protected Icon getLookupElementIcon() {
    return new EmptyIcon(16, 16);
  }

  @Override
  protected PartTreeParserContext getPartTreeParserContext() {
    return PartTreeParserContext.DEFAULT;
  }

  @Override
  protected String[] getSelectQueryPredicates() {
    return new String[]{"find", "read", "get", "query", "search", "stream"};
  }

  @Override
  protected String[] getQueryPredicates() {
    return new String[]{"count", "exists", "delete", "remove"};
  }

  /** The verb alone, with Distinct, First or Top, and with the domain class's name. */
  @Override
  protected void addSubjectSimpleTails(Set<String> allVariants, String predicate, PsiClass domainClassName) {
    addTails(allVariants, predicate, "Distinct", "First", "Top", domainClassName.getName());
  }
}
