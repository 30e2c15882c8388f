/*
 * Builds references from the strings of entity graph code to their targets. Each create method
 * first gathers a name-to-element map: attributes of the enclosing class, @NamedSubgraph
 * annotations under the enclosing graph, or @NamedEntityGraph annotations of every entity in the
 * module. It then hands that map to reference, which resolves the string's value through the map
 * and offers its keys for completion. The public patterns pick out the strings that these create
 * methods are meant for.
 */
package com.intellij.jpa;

import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PropertyUtilBase;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.uast.UElement;

import static com.intellij.patterns.StandardPatterns.string;

/** Entity graphs: @NamedAttributeNode names an attribute of the entity, its subgraphs a @NamedSubgraph, EntityManager calls a graph. */
public final class JpaEntityGraphUtils {
  /**
   * The patterns below read entries 0 and 1, so this must hold at least two names, or class
   * initialization fails.
   */
  private static final String[] ENTITY_MANAGER = JavaeeClass.create("persistence.EntityManager").all();

  public static final ElementPattern<? extends UElement> ATTRIBUTE_NODE_PATTERN = UastPatterns.injectionHostUExpression()
    .annotationParam(string().oneOf(JpaAnnotationConstants.NAMED_ATTRIBUTE_NODE_ANNO.all()), "value");
  public static final ElementPattern<? extends UElement> SUBGRAPH_PATTERN = UastPatterns.injectionHostUExpression()
    .annotationParams(List.of(JpaAnnotationConstants.NAMED_ATTRIBUTE_NODE_ANNO.all()), string().oneOf("subgraph", "keySubgraph"));
  /**
   * The first argument of getEntityGraph, with the method defined in either of the two
   * EntityManager names.
   */
  public static final ElementPattern<? extends UElement> ENTITY_GRAPH_RETRIEVAL_METHOD_PATTERN = UastPatterns.injectionHostUExpression()
    .methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("getEntityGraph").definedInClass(ENTITY_MANAGER[0]))
    .andOr(UastPatterns.injectionHostUExpression()
             .methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("getEntityGraph").definedInClass(ENTITY_MANAGER[1])));
  /**
   * As above, but for the first argument of createEntityGraph.
   */
  public static final ElementPattern<? extends UElement> ENTITY_GRAPH_COPY_METHOD_PATTERN = UastPatterns.injectionHostUExpression()
    .methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("createEntityGraph").definedInClass(ENTITY_MANAGER[0]))
    .andOr(UastPatterns.injectionHostUExpression()
             .methodCallParameter(0, PsiJavaPatterns.psiMethod().withName("createEntityGraph").definedInClass(ENTITY_MANAGER[1])));

  private JpaEntityGraphUtils() {
  }

  /** The attribute (field or property) of the annotated entity. */
  public static PsiReference[] createAttributeNodeReference(PsiLanguageInjectionHost host) {
    // With no enclosing class the map stays empty, so the reference resolves to nothing and offers
    // no variants.
    PsiClass entity = PsiTreeUtil.getParentOfType(host, PsiClass.class);
    Map<String, PsiElement> targets = new LinkedHashMap<>();
    if (entity != null) {
      // Fields go in before getters and putIfAbsent keeps the first entry, so with both a field
      // name and a getter getName, "name" resolves to the field.
      Arrays.stream(entity.getAllFields()).forEach(field -> targets.putIfAbsent(field.getName(), field));
      // Getters add a name only when no field took it; getName yields "name", so "name" names the
      // getter only when there is no field of that name.
      Arrays.stream(entity.getAllMethods()).filter(PropertyUtilBase::isSimplePropertyGetter)
        .forEach(getter -> targets.putIfAbsent(PropertyUtilBase.getPropertyNameByGetter(getter), getter));
    }
    return new PsiReference[]{reference(host, targets)};
  }

  /** A @NamedSubgraph of the same @NamedEntityGraph, by its name. */
  public static PsiReference[] createSubgraphReference(PsiLanguageInjectionHost host) {
    // With no @NamedEntityGraph between the string and its class, the whole class is searched, so
    // subgraphs of other graphs in it count too.
    PsiElement graph = PsiTreeUtil.getParentOfType(host, PsiClass.class);
    // Climbs parents up to the class; each matching annotation overwrites graph, so the one
    // farthest out below the class wins.
    for (PsiElement e = host; e != null && !(e instanceof PsiClass); e = e.getParent()) {
      if (e instanceof PsiAnnotation annotation && List.of(JpaAnnotationConstants.NAMED_ENTITY_GRAPH_ANNO.all()).contains(annotation.getQualifiedName())) graph = annotation;
    }
    return new PsiReference[]{reference(host, namedAnnotations(graph, JpaAnnotationConstants.NAMED_SUBGRAPH_ANNO.all()))};
  }

  /** A @NamedEntityGraph of the entities of the module, by its name. */
  public static PsiReference[] createEntityGraphReference(PsiLanguageInjectionHost host) {
    Map<String, PsiElement> targets = new LinkedHashMap<>();
    // putAll overwrites, so when two entities declare a graph of the same name, the one from the
    // entity listed later wins.
    for (PsiClass entity : entityClasses(host)) targets.putAll(namedAnnotations(entity, JpaAnnotationConstants.NAMED_ENTITY_GRAPH_ANNO.all()));
    return new PsiReference[]{reference(host, targets)};
  }

  /** The classes of the entities of the element's module, in all its units. */
  static List<PsiClass> entityClasses(PsiElement element) {
    // No module, for example with a file outside any module, gives an empty list.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    List<PsiClass> result = new ArrayList<>();
    if (module == null) return result;
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(module)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        for (PersistentEntity entity : facet.getEntityMappings(unit).getModelHelper().getPersistentEntities()) {
          PsiClass psiClass = entity.getClazz().getValue();
          // Skips unresolved classes and keeps each class once, in the order first met across
          // facets and units.
          if (psiClass != null && !result.contains(psiClass)) result.add(psiClass);
        }
      }
    }
    return result;
  }

  /** The annotations of the names found under the element, by their {@code name}. */
  static Map<String, PsiElement> namedAnnotations(PsiElement root, String... annotationNames) {
    Map<String, PsiElement> result = new LinkedHashMap<>();
    if (root == null) return result;
    // Searches every descendant, not just direct children, in tree order.
    for (PsiAnnotation annotation : PsiTreeUtil.findChildrenOfType(root, PsiAnnotation.class)) {
      // Only a name written in the annotation counts; one left to its default is not looked at.
      if (List.of(annotationNames).contains(annotation.getQualifiedName()) && annotation.findDeclaredAttributeValue("name") != null) {
        Object name = com.intellij.jam.model.util.JamCommonUtil.getObjectValue(annotation.findDeclaredAttributeValue("name"), String.class);
        // A name that cannot be turned into a String is dropped; for a repeated name the first one
        // in tree order wins.
        if (name != null) result.putIfAbsent(name.toString(), annotation);
      }
    }
    return result;
  }

  /** A reference from the string's value to the target of that name; the names are its variants. */
  static PsiReference reference(PsiLanguageInjectionHost host, Map<String, ? extends PsiElement> targets) {
    // The range is the string's value, without its quotes.
    return new PsiReferenceBase<PsiElement>(host, ElementManipulators.getValueTextRange(host)) {
      @Override
      public PsiElement resolve() {
        // An unknown name, or one whose target map is empty, gives null, and the reference shows
        // as unresolved.
        return targets.get(getValue());
      }

      @Override
      public Object[] getVariants() {
        // The names in the map's insertion order.
        return targets.keySet().toArray();
      }
    };
  }
}
