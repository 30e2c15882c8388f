/*
 * Every lookup goes through process. It builds a HintedPsiScopeProcessor for one name, or for null
 * to collect all names, and lets QlReferenceResolver feed it candidates from the file's model. The
 * collected candidates come back in the order they were fed, so the first one wins. The static
 * helpers are the feeding side: they push attributes, aliases, entities, classes and packages into
 * a processor and stop as soon as it returns false. resolveModelElement follows aliases back to
 * the entity or attribute a name finally denotes, and the qualifier helpers use it to list what
 * may follow a dot.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlEntity;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlDerivedCollectionMemberDeclaration;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlInVariableExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlReferenceResolver;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlTreatExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of a query name. What it resolves to is found by the {@link QlReferenceResolver} service over the file's
 * model: an alias of the query, an entity, an attribute of what the qualifier denotes, a Java class, an enum constant.
 * Model elements are no PSI, so the candidates are collected as {@link QlResolveResult}s by a {@link HintedPsiScopeProcessor}.
 */
public class QlReferenceImpl implements PsiReference {
  /**
   * The name node this reference belongs to; every lookup starts from its identifier.
   */
  private final QlReferenceExpression myElement;

  public QlReferenceImpl(QlReferenceExpression element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    // Makes the identifier's absolute range relative to the element: an element starting at offset
    // 40 with its identifier at 42 to 45 gives 2 to 5.
    return myElement.getIdentifier().getTextRange().shiftRight(-myElement.getTextRange().getStartOffset());
  }

  /** What the name denotes: a model element or a PSI element; null when unresolved. */
  @Nullable
  public Object resolveTarget() {
    // Recomputed on each call; only the first candidate counts.
    List<QlResolveResult> results = process(getCanonicalText());
    return results.isEmpty() ? null : results.get(0).getTarget();
  }

  /** The resolved PSI element; a model element without a declaration in the source stands for itself at the name. */
  @Override
  @Nullable
  public PsiElement resolve() {
    List<QlResolveResult> results = process(getCanonicalText());
    if (results.isEmpty()) return null;
    PsiElement element = results.get(0).getElement();
    // A found model element with no declaration still counts as resolved: the name itself is
    // returned rather than null.
    return element != null ? element : myElement;
  }

  /** The names that may stand here. */
  @Override
  public Object @NotNull [] getVariants() {
    // The set drops duplicate names while keeping first-seen order, so an alias and an entity both
    // named X give one variant.
    Set<String> names = new LinkedHashSet<>();
    // With a null name the processor never asks to stop, so every candidate is collected.
    for (QlResolveResult result : process(null)) names.add(result.getName());
    return names.toArray();
  }

  private List<QlResolveResult> process(@Nullable String name) {
    HintedPsiScopeProcessor processor = new HintedPsiScopeProcessor(name);
    // Outside a QlFile there is no model, so the result is empty and resolve gives null.
    if (myElement.getContainingFile() instanceof QlFile file) {
      QlReferenceResolver.getInstance().processResolveVariants(this, file.getQlModel(), processor);
    }
    return processor.getResult();
  }

  @Override
  public String getCanonicalText() {
    return myElement.getIdentifier().getText();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    // Both rename paths throw, so renaming through this reference fails with
    // UnsupportedOperationException.
    throw new UnsupportedOperationException("rename in a query");
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    throw new UnsupportedOperationException("rename in a query");
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Compared with resolve(), so a model element with no declaration matches only the name
    // expression itself.
    return element != null && element.equals(resolve());
  }

  @Override
  public boolean isSoft() {
    return false;
  }

  /** The model element a name denotes, through the aliases: the entity of a range variable, the attribute of a join. */
  @Nullable
  public static QlElement resolveModelElement(@Nullable QlReferenceExpression reference) {
    // A null reference yields null.
    Object target = reference == null ? null : reference.resolve();
    if (target instanceof QlElement element) return element;
    // An alias is followed to its expression. In FROM Order o, the name o resolves to the alias,
    // and the alias's expression Order resolves to the entity.
    if (target instanceof QlAliasDefinition alias) {
      QlExpression aliased = QlPsiImplUtil.getAliasedExpression(alias);
      if (aliased instanceof QlReferenceExpression ref) return resolveModelElement(ref);
      // IN(...), derived collection members and TREAT subtypes are unwrapped to their inner path,
      // which is then resolved the same way.
      if (aliased instanceof QlInVariableExpression in) return resolveModelElement(in.getReferenceExpression());
      if (aliased instanceof QlDerivedCollectionMemberDeclaration in) return resolveModelElement(in.getReferenceExpression());
      if (aliased instanceof QlTreatExpression treat) return resolveModelElement(treat.getSubtype().getReferenceExpression());
    }
    return null;
  }

  /** The names after {@code qualifier.}: the attributes of the entity or embeddable it denotes, the constants of a class. */
  public static void processQualifierExpression(Project project, QlReferenceExpression qualifier, PsiScopeProcessor processor,
                                                ResolveState state, QlReferenceExpression place) {
    // A qualifier that resolves to a model element lists that element's attributes, and nothing
    // else is offered.
    QlElement element = resolveModelElement(qualifier);
    if (element != null) {
      processElementAttributes(project, element, processor, state);
      return;
    }
    Object target = qualifier.resolve();
    // A Java class qualifier offers all its fields, then its inner classes, and stops when the
    // processor returns false.
    if (target instanceof PsiClass psiClass) {
      for (PsiField field : psiClass.getFields()) {
        if (!processor.execute(field, state)) return;
      }
      for (PsiClass inner : psiClass.getInnerClasses()) {
        if (!processor.execute(inner, state)) return;
      }
    }
    else if (target instanceof PsiPackage && processor instanceof HintedPsiScopeProcessor hinted && hinted.getName() != null) {
      // A package qualifier is tried only when a single name is sought: qualifier a.b and name C
      // look up a.b.C as a class and as a package.
      processQualifiedName(project, qualifier.getText() + "." + hinted.getName(), processor, state);
    }
  }

  /**
   * Tries the name as a class first, then as a package; returns false once the processor asks to
   * stop.
   */
  private static boolean processQualifiedName(Project project, String name, PsiScopeProcessor processor, ResolveState state) {
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    PsiClass psiClass = facade.findClass(name, GlobalSearchScope.allScope(project));
    if (psiClass != null && !processor.execute(psiClass, state)) return false;
    PsiPackage psiPackage = facade.findPackage(name);
    return psiPackage == null || processor.execute(psiPackage, state);
  }

  private static boolean processElementAttributes(Project project, QlElement element, PsiScopeProcessor processor, ResolveState state) {
    QlElement value = element;
    // For an attribute, attributes are listed for its single value, or failing that its
    // collection's value component; the attribute's own special attributes come first.
    if (element instanceof QlAttribute attribute) {
      value = attribute.getComponentValue(QlAttribute.ComponentType.SINGLE);
      if (value == null) value = attribute.getComponentValue(QlAttribute.ComponentType.VALUE);
      for (QlAttribute special : attribute.getSpecialAttributes()) {
        if (!add(processor, special, state)) return false;
      }
    }
    // Only an entity value yields further attributes; any other value ends here with true.
    return !(value instanceof QlEntity entity) || processObjectAttributes(project, entity, processor, state);
  }

  /** The names after {@code TREAT(path AS Subtype).}: the attributes of the subtype. */
  public static void processTreatExpression(Project project, QlTreatExpression treat, QlModel model, PsiScopeProcessor processor,
                                            ResolveState state, QlReferenceExpression place) {
    // With no subtype, or a subtype that resolves to no model element, nothing is offered.
    QlElement element = treat.getSubtype() == null ? null : resolveModelElement(treat.getSubtype().getReferenceExpression());
    if (element != null) processElementAttributes(project, element, processor, state);
  }

  /** The attributes of the model's entity of a Java type. */
  public static void processPsiTypeVariants(Project project, PsiType type, QlModel model, PsiScopeProcessor processor, ResolveState state) {
    PsiClass psiClass = PsiTypesUtil.getPsiClass(type);
    if (psiClass == null) return;
    // Only the first entity whose Java class equals the type's class is used.
    for (QlEntity entity : model.getEntities()) {
      if (psiClass.equals(PsiTypesUtil.getPsiClass(entity.getPsiType()))) {
        processObjectAttributes(project, entity, processor, state);
        return;
      }
    }
  }

  public static boolean processObjectAttributes(Project project, @Nullable QlEntity entity, PsiScopeProcessor processor, ResolveState state) {
    // A null entity adds nothing and lets the caller continue.
    if (entity == null) return true;
    for (QlAttribute attribute : entity.getAttributes()) {
      if (!add(processor, attribute, state)) return false;
    }
    return true;
  }

  private static boolean add(PsiScopeProcessor processor, QlElement element, ResolveState state) {
    // A HintedPsiScopeProcessor takes model elements directly. Other processors see only elements
    // with a PSI declaration; elements without one are skipped and the walk goes on.
    if (processor instanceof HintedPsiScopeProcessor hinted) return hinted.add(element);
    PsiElement psiElement = element.getPsiElement();
    return psiElement == null || processor.execute(psiElement, state);
  }

  /** {@code this} in HQL: the query's FROM entity. */
  public boolean isThisIdentifier(QlReferenceExpression reference) {
    // Only an unqualified name spelled exactly this, case-sensitive.
    return reference.getQualifier() == null && "this".equals(reference.getIdentifier().getText());
  }

  /** The entity of the first FROM item of the query around a reference. */
  @Nullable
  public QlEntity findFromClauseEntity(QlReferenceExpression reference) {
    // Uses the innermost enclosing query and the first expression child of its FROM clause,
    // unwrapping an alias; anything that is not an entity gives null.
    QlQueryExpression query = PsiTreeUtil.getParentOfType(reference, QlQueryExpression.class);
    QlFromClause from = query == null ? null : PsiTreeUtil.getChildOfType(query, QlFromClause.class);
    PsiElement item = from == null ? null : PsiTreeUtil.getChildOfType(from, QlExpression.class);
    if (item instanceof QlAliasDefinition alias) item = alias.getExpression();
    return item instanceof QlReferenceExpression ref && resolveModelElement(ref) instanceof QlEntity entity ? entity : null;
  }

  /**
   * An unqualified name: an attribute of the entity an HQL insert names, the aliases of the queries around it (innermost
   * first), the model's entities, Java classes.
   */
  public void processUnqualifiedResolve(Project project, PsiScopeProcessor processor, QlModel model, ResolveState state) {
    PsiElement parent = myElement.getParent();
    // In an HQL insert, a name other than the target name denotes an attribute of the target
    // entity. It returns early only when the target resolves to an entity.
    if (parent instanceof QlCompositeElementImpl insert && insert.getElementType() == QlTypes.QL_INSERT_STATEMENT) {
      QlReferenceExpression target = PsiTreeUtil.getChildOfType(insert, QlReferenceExpression.class);
      if (target != myElement && resolveModelElement(target) instanceof QlEntity entity) {
        processObjectAttributes(project, entity, processor, state);
        return;
      }
    }
    // Walks outward from the name to the file, so inner queries' aliases are offered before outer
    // ones.
    for (PsiElement scope = myElement; scope != null && !(scope instanceof QlFile); scope = scope.getParent()) {
      if (scope instanceof QlQueryExpression || scope instanceof QlStatement) {
        for (QlAliasDefinition alias : collectAliases(scope, new ArrayList<>())) {
          if (!processor.execute(alias, state)) return;
        }
      }
    }
    for (QlEntity entity : model.getEntities()) {
      if (!add(processor, entity, state)) return;
    }
    // Java classes are searched only for a single name, never when all names are collected: first
    // by short name, then as a fully qualified class or package.
    String name = processor instanceof HintedPsiScopeProcessor hinted ? hinted.getName() : null;
    if (name != null) {
      for (PsiClass psiClass : PsiShortNamesCache.getInstance(project).getClassesByName(name, GlobalSearchScope.allScope(project))) {
        if (!processor.execute(psiClass, state)) return;
      }
      processQualifiedName(project, name, processor, state);
    }
  }

  /**
   * Depth-first. It does not descend into nested queries, so a subquery's aliases stay out of the
   * outer scope.
   */
  private static List<QlAliasDefinition> collectAliases(PsiElement scope, List<QlAliasDefinition> result) {
    for (PsiElement child : scope.getChildren()) {
      if (child instanceof QlAliasDefinition alias) result.add(alias);
      if (!(child instanceof QlQueryExpression)) collectAliases(child, result);
    }
    return result;
  }

  /** Collects the candidates of one name, or all of them when no name is given. */
  public static class HintedPsiScopeProcessor implements PsiScopeProcessor {
    private final String myName;
    private final List<QlResolveResult> myResult = new ArrayList<>();

    public HintedPsiScopeProcessor(@Nullable String name) {
      myName = name;
    }

    @Nullable
    public String getName() {
      return myName;
    }

    public List<QlResolveResult> getResult() {
      return myResult;
    }

    @Override
    public boolean execute(PsiElement element, ResolveState state) {
      // Aliases match a name regardless of case, so alias O matches o; other PSI elements must
      // match exactly.
      return accept(new QlResolveResult(element), element instanceof QlAliasDefinition);
    }

    /** Takes a model element; false once the name is found. */
    public boolean add(QlElement element) {
      // Entities decide by acceptsName, and the return stays true until the first match. With no
      // name sought, an entity goes through accept like any element.
      if (element instanceof QlEntity entity && myName != null) {
        if (entity.acceptsName(myName)) myResult.add(new QlResolveResult(element));
        return myResult.isEmpty();
      }
      return accept(new QlResolveResult(element), false);
    }

    private boolean accept(QlResolveResult result, boolean ignoreCase) {
      String name = result.getName();
      // Unnamed candidates are dropped. With no name sought, everything named is kept and the walk
      // always continues; with a name, it stops after the first match.
      if (name != null && (myName == null || (ignoreCase ? myName.equalsIgnoreCase(name) : myName.equals(name)))) myResult.add(result);
      return myName == null || myResult.isEmpty();
    }
  }

  /** A resolve candidate: a PSI element or a model element. */
  public static class QlResolveResult implements ResolveResult {
    private final Object myTarget;

    public QlResolveResult(@NotNull QlElement element) {
      myTarget = element;
    }

    public QlResolveResult(@NotNull PsiElement element) {
      myTarget = element;
    }

    public Object getTarget() {
      return myTarget;
    }

    @Nullable
    public String getName() {
      // A model element is named by its persistence name, a named PSI element by getName, and
      // anything else has no name.
      if (myTarget instanceof QlElement element) return element.getPersistenceElementName();
      return myTarget instanceof PsiNamedElement named ? named.getName() : null;
    }

    /** The PSI element; a model element gives its declaration, if any. */
    @Override
    public PsiElement getElement() {
      if (myTarget instanceof PsiElement element) return element;
      // A model element may lack a declaration, giving null; resolve then returns the name itself.
      return ((QlElement)myTarget).getPsiElement();
    }

    @Override
    public boolean isValidResult() {
      return true;
    }
  }
}
