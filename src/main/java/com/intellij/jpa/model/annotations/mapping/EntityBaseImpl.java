/*
 * Base of entity-like classes in the annotation model; it collects elements declared either as a
 * single annotation or nested in a plural container annotation. Named and native named queries go
 * through getQueries, which builds the javax or jakarta meta that matches the class. It then
 * counts every repeated single annotation plus the plural annotation's value array. The class
 * serves as its own model helper, and getIdClassValue reads the value class of @IdClass.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamMemberArchetype;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.EntityBase;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** An entity or mapped superclass of the annotation model. */
public abstract class EntityBaseImpl extends PersistentObjectImpl implements EntityBase, PersistentEntityBaseModelHelper {
  /**
   * The archetype, derived from PERSISTENT_OBJECT_ARCHETYPE, that entity-like class metas such as
   * the mapped superclass meta build on.
   */
  public static final JamMemberArchetype<PsiClass, EntityBaseImpl> ENTITY_BASE_ARCHETYPE = new JamMemberArchetype<>(PERSISTENT_OBJECT_ARCHETYPE);

  /**
   * Identity converter that keeps an attribute string exactly as written.
   */
  static final JamConverter<String> STRING_CONVERTER = new JamConverter<>() {
    @Override
    public String fromString(String s, JamStringAttributeElement<String> context) {
      return s;
    }
  };

  protected EntityBaseImpl(@NotNull PsiElementRef<?> psiRef, @NotNull JavaeeClass anno) {
    super(psiRef, anno);
  }

  /** The elements of the single annotation on the class and of those nested in the plural one. */
  protected <T> List<T> getElementsIncludingSingles(JamAnnotationAttributeMeta.Collection<T> pluralValueMeta, JavaeeClass singleAnno,
                                                    JavaeeClass pluralAnno, Function<PsiElementRef<PsiAnnotation>, T> factory) {
    List<T> result = new ArrayList<>();
    PsiElementRef<PsiAnnotation> single = getJavaeeAnnotationRef(singleAnno);
    // An imaginary ref means the single annotation is absent, so it is skipped and the list holds
    // only declared elements; a present single comes before the plural's elements.
    if (!single.isImaginary()) result.add(factory.apply(single));
    result.addAll(pluralValueMeta.getJam(getJavaeeAnnotationRef(pluralAnno)));
    return result;
  }

  /** As {@link #getElementsIncludingSingles}, counting each repetition of a repeatable annotation. */
  protected <T> List<T> getElementsIncludingRepeatableSingles(JamAnnotationAttributeMeta.Collection<T> pluralValueMeta, JavaeeClass singleAnno,
                                                              JavaeeClass pluralAnno, Function<PsiElementRef<PsiAnnotation>, T> factory) {
    List<T> result = new ArrayList<>();
    // The name is picked by isJavax(), so only annotations in the class's own namespace are
    // counted.
    String singleFqn = isJavax() ? singleAnno.javax() : singleAnno.jakarta();
    // Scans all annotations instead of doing one lookup, so two @NamedQuery annotations on one
    // class yield two queries.
    for (PsiAnnotation annotation : getPsiClass().getAnnotations()) {
      if (singleFqn.equals(annotation.getQualifiedName())) result.add(factory.apply(PsiElementRef.real(annotation)));
    }
    // The plural annotation's nested elements follow the singles, whether or not any singles were
    // found.
    result.addAll(pluralValueMeta.getJam(getJavaeeAnnotationRef(pluralAnno)));
    return result;
  }

  public GenericValue<PsiClass> getIdClassValue() {
    // Reads the class named by the value attribute of @IdClass, through the annotation ref the
    // base class resolves.
    return JamAttributeMeta.singleClass("value").getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.ID_CLASS_ANNO));
  }

  @Override
  public List<NamedQueryBaseImpl.NamedImpl> getNamedQueries() {
    return getQueries(JavaeePersistenceConstants.NAMED_QUERY_ANNO, JavaeePersistenceConstants.NAMED_QUERIES_ANNO, NamedQueryBaseImpl.NamedImpl::new);
  }

  @Override
  public List<NamedQueryBaseImpl.NativeImpl> getNamedNativeQueries() {
    return getQueries(JavaeePersistenceConstants.NAMED_NATIVE_QUERY_ANNO, JavaeePersistenceConstants.NAMED_NATIVE_QUERIES_ANNO,
                      NamedQueryBaseImpl.NativeImpl::new);
  }

  private <T> List<T> getQueries(JavaeeClass single, JavaeeClass plural, Function<PsiElementRef<PsiAnnotation>, T> factory) {
    // The collection meta uses the same namespace as the single annotation, so the nested entries
    // of a jakarta @NamedQueries are read as jakarta @NamedQuery.
    JamAnnotationMeta singleMeta = new JamAnnotationMeta(isJavax() ? single.javax() : single.jakarta());
    return getElementsIncludingRepeatableSingles(
      JamAttributeMeta.annoCollection("value", singleMeta, annotation -> factory.apply(PsiElementRef.real(annotation))), single, plural, factory);
  }

  @Override
  @NotNull
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    // The entity is its own helper, so helper calls work on this object's state directly.
    return this;
  }
}
