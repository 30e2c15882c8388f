/*
 * Models one JPA persistent class as the PsiClass plus the annotation that marks it, and answers
 * questions about its attributes and access mode. The constructor first decides whether the class
 * uses javax or jakarta annotations, because every annotation lookup depends on that namespace. It
 * then caches access-type detection until the next PSI change. Attributes combine JAM-annotated
 * fields and methods with implicit basic fields. The default access mode is taken from the first
 * explicit access type found in the class hierarchy, then from persistence-unit defaults, and
 * otherwise falls back to FIELD.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.ManualModelMergerUtil;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamMemberArchetype;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.model.common.persistence.mapping.PersistentObject;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.NullableFunction;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersistentObjectImpl extends CommonModelElement.PsiBase
  implements PersistentObject, PersistentObjectModelHelper, JamElement {
  /**
   * Reads the enum "value" attribute of the Access annotation; getEffectiveAccessType uses it.
   */
  public static final JamEnumAttributeMeta.Single<AccessType> ACCESS_VALUE_ATTR_META = JamAttributeMeta.singleEnum("value", AccessType.class);

  public static final JamMemberArchetype<PsiClass, PersistentObjectImpl> PERSISTENT_OBJECT_ARCHETYPE =
    new JamMemberArchetype<>(null);

  private final PsiClass myPsiClass;
  private final PsiElementRef<PsiAnnotation> myAnno;
  /**
   * Decides whether javax or jakarta qualified names are used for every annotation lookup done
   * through this object.
   */
  protected JavaeeType myJavaeeType;
  private final CachedValue<AccessType> myAccessType;
  /**
   * Not final because getDefaultAccessMode creates it on its first call.
   */
  private CachedValue<PropertyMemberType> myDefaultAccessModeValue;

  protected PersistentObjectImpl(@NotNull PsiElementRef<?> psiRef, @NotNull JavaeeClass anno) {
    // The reference must resolve to a PsiClass: a null element throws NullPointerException, and a
    // non-class element throws ClassCastException.
    myPsiClass = (PsiClass)Objects.requireNonNull(psiRef.getPsiElement());
    // Must run before the annotation reference is built, because the annotation's qualified name
    // depends on this namespace.
    myJavaeeType = anno.typeFromAnnotated(myPsiClass);
    myAnno = AnnotationChildLink.createRef(myPsiClass, anno.fqn(myJavaeeType));
    // Access detection runs again after any PSI modification anywhere in the project, not only in
    // this class.
    myAccessType = CachedValuesManager.getManager(myPsiClass.getProject()).createCachedValue(() ->
                                                                                               CachedValueProvider
                                                                                                 .Result.create(AccessTypeDetector
                                                                                                                  .calculateAccessType(
                                                                                                                    myPsiClass),
                                                                                                                PsiModificationTracker.MODIFICATION_COUNT));
  }

  public PsiClass getPsiClass() {
    return myPsiClass;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    return myPsiClass;
  }

  public abstract JamClassMeta<? extends PersistentObjectImpl> getJamMeta();

  protected PsiElementRef<PsiAnnotation> getAnnoRef() {
    return myAnno;
  }

  @Override
  public boolean isValid() {
    try {
      // An instance stays valid only while the JAM meta still maps the class to an equal element,
      // meaning the same class and annotation reference. While indexes are not ready, the object
      // reports itself invalid instead of failing.
      return super.isValid() && Comparing.equal(getJamMeta().getJamElement(getPsiClass()), this);
    }
    catch (IndexNotReadyException e) {
      return false;
    }
  }

  @Override
  @Nullable
  public AccessType getEffectiveAccessType() {
    // The detected access type is passed as the default, so an explicit Access annotation value
    // takes precedence over detection.
    return ACCESS_VALUE_ATTR_META.getJam(getJavaeeAnnotationRef(JpaAnnotationConstants.ACCESS_ANNO), myAccessType.getValue())
      .getValue();
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    return AnnotationGenericValue.getInstance(getPsiClass(), getAnnoRef().getPsiElement(), null);
  }

  @Override
  public List<JamAttributeBase> getAllAttributes() {
    List<JamAttributeBase> all = new ArrayList<>();
    JamService service = JamService.getJamService(myPsiClass.getProject());
    // Collects annotated fields and methods for every attribute meta, so one member can appear
    // once per matching meta.
    for (JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta : PersistenceAttributesProvider.getAllJamMetas()) {
      all.addAll(service.getAnnotatedMembersList(myPsiClass, JamService.CHECK_FIELD | JamService.CHECK_METHOD, meta));
    }

    // Holds the members already covered, so the loop below adds no implicit attribute for them.
    Set<PsiMember> annotatedMembers = all.stream().map(base -> base.getPsiMember()).collect(Collectors.toSet());
    // A field becomes an implicit basic attribute only if neither it nor its getter is annotated,
    // it is not static, and its type is a basic persistent type. For example, an unannotated
    // String name is added, but static int count is skipped.
    for (PsiField field : myPsiClass.getFields()) {
      if (annotatedMembers.contains(field)) continue;
      if (annotatedMembers.contains(PropertyUtilBase.findGetterForField(field))) continue;
      if (field.hasModifierProperty(PsiModifier.STATIC)) continue;
      if (!JpaUtil.isBasicPersistentAttributeType(field.getType(), false)) continue;

      // Cached on the field and tied to its file, so repeated calls return the same BasicAttr
      // until that file changes.
      all.add(CachedValuesManager.getCachedValue(field, () -> CachedValueProvider.Result
        .create(new AttributeBaseImpl.BasicAttr(field), field.getContainingFile())));
    }
    return all;
  }

  @Override
  @NotNull
  public PersistentObjectModelHelper getObjectModelHelper() {
    return this;
  }

  @Override
  @NotNull
  public List<? extends PersistentAttribute> getAttributes() {
    return getAllAttributes();
  }

  @Override
  public PropertyMemberType getDefaultAccessMode() {
    if (myDefaultAccessModeValue == null) {
      myDefaultAccessModeValue = CachedValuesManager.getManager(myPsiClass.getProject()).createCachedValue(
        () -> CachedValueProvider.Result.create(calcDefaultAccessMode(), PsiModificationTracker.MODIFICATION_COUNT), false);
    }
    return myDefaultAccessModeValue.getValue();
  }

  private PropertyMemberType calcDefaultAccessMode() {
    AccessType effectiveAccessType = null;
    PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(getPsiElement());
    // Walks the hierarchy within the same persistence units. For each object it takes the last
    // non-null access type across its merged implementations, and the first object that has one
    // decides the result.
    for (com.intellij.persistence.model.PersistentObject object : browser.queryPersistentObjectHierarchy(this).findAll()) {
      effectiveAccessType = ManualModelMergerUtil.findLast(ModelMergerUtil.getImplementations(object, PersistentObject.class), PersistentObject::getEffectiveAccessType, null);
      if (effectiveAccessType != null) {
        break;
      }
    }

    if (effectiveAccessType != null) {
      // FIELD maps to FIELD, and any other explicit type, such as PROPERTY, maps to GETTER.
      return (effectiveAccessType == AccessType.FIELD) ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
    }

    // The null instance holds no value, which forces a lookup of package defaults. If no unit
    // defines an access, FIELD is used.
    PropertyMemberType defaultAccess = getCurrentValueOrDefault(AnnotationGenericValue.nullInstance(), PersistencePackageDefaults::getAccess, getPsiClass()).getValue();
    return defaultAccess == null ? PropertyMemberType.FIELD : defaultAccess;
  }

  @Override
  public boolean isAccessModeFixed() {
    return getEffectiveAccessType() != null;
  }

  /**
   * Returns currentValue unchanged when it already has a value, when there is no class, or when no
   * default is found. Otherwise it wraps the default in a read-only value.
   */
  static <T> GenericValue<T> getCurrentValueOrDefault(GenericValue<T> currentValue, NullableFunction<? super PersistencePackageDefaults, ? extends T> processor, PsiClass psiClass) {
    if (currentValue.getValue() != null) return currentValue;
    if (psiClass == null) return currentValue;
    T value = getDefaultValue(psiClass, processor);
    if (value != null) return ReadOnlyGenericValue.getInstance(value);
    return currentValue;
  }

  @Nullable
  public static <T> T getDefaultValue(PsiMember psiMember, NullableFunction<? super PersistencePackageDefaults, ? extends T> processor) {
    // A class is used as it is, and any other member is resolved to its containing class.
    PsiClass psiClass = psiMember instanceof PsiClass ? (PsiClass) psiMember : psiMember.getContainingClass();
    // Roles are checked in order, skipping those without a persistent object, and the first
    // non-null result from the processor wins.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      final Object persistentObject = role.getPersistentObject();
      if (persistentObject != null) {
        final PersistencePackageDefaults defaults = role.getFacet().getPersistenceUnitDefaults(role.getPersistenceUnit());
        final T t = processor.fun(defaults);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  @NotNull
  protected PsiElementRef<PsiAnnotation> getJavaeeAnnotationRef(@NotNull JavaeeClass javaeeClass) {
    return getJavaeeAnnotationRef(javaeeClass, getPsiClass(), myJavaeeType);
  }

  public static PsiElementRef<PsiAnnotation> getJavaeeAnnotationRef(@NotNull JavaeeClass javaeeClass, PsiMember psiMember, @NotNull JavaeeType javaeeType) {
    // Only JAVAX selects the javax name; every other type selects the jakarta name.
    final String annotationQualifiedName = javaeeType.equals(JavaeeType.JAVAX) ? javaeeClass.javax() : javaeeClass.jakarta();
    return new AnnotationChildLink(annotationQualifiedName).createChildRef(psiMember);
  }

  protected boolean isJavax() {
    return myJavaeeType.equals(JavaeeType.JAVAX);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same runtime class, so two different subclasses over the same PsiClass
    // and annotation are not equal.
    if (o == null || getClass() != o.getClass()) return false;
    PersistentObjectImpl object = (PersistentObjectImpl) o;
    return Objects.equals(myPsiClass, object.myPsiClass) &&
           Objects.equals(myAnno, object.myAnno);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPsiClass, myAnno);
  }
}
