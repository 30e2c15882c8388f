/*
 * Registers the JPA semantic model with the IntelliJ semantic (SEM) index, and only for projects
 * where JPA is available. Each JAM meta is bound to a PSI pattern: classes are matched by entity,
 * embeddable or mapped-superclass annotations or by being an entity listener, and members by their
 * attribute annotations. Members with no attribute annotation are classified from the orm XML
 * mapping, or else guessed from the access type and whether the target type is embeddable. Guessed
 * metas are cached on the PSI member until the next PSI change, and XML mappings until the next
 * XML change.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.PsiMemberPattern;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.javaee.constants.JpaAnnotationConstants.*;
import static com.intellij.jpa.PersistenceAttributesProvider.getAllJamMetas;
import static com.intellij.persistence.util.PersistenceCommonUtil.getTypeInfo;
import static com.intellij.persistence.util.XmlConfigurationLightweightAccessorKt.findAttributeDefinitionInXmlConfigurationFile;
import static com.intellij.persistence.util.XmlConfigurationLightweightAccessorKt.findMappingInXmlConfigurationFile;

final class JpaJamContributor extends SemContributor {
  @Override
  protected boolean isAvailable(@NotNull Project project) {
    return JpaUtil.isJpaAvailable(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // Every meta registered below is a static constant, so it must exist before register is called
    // on it.
    JpaAttributeType.BASIC.getAttributeClass(); // make sure that constants for JAM meta below are initialized

    EntityImpl.ENTITY_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotations(ENTITY_ANNO.all()));
    EmbeddableImpl.EMBEDDABLE_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotations(EMBEDDABLE_ANNO.all()));
    MappedSuperclassImpl.MAPPED_SUPERCLASS_META.register(registrar, PsiJavaPatterns.psiClass().withAnnotations(MAPPED_SUPERCLASS_ANNO.all()));
    EntityListenerImpl.ENTITY_LISTENER_META.register(registrar, createEntityListenerPattern());

    // We define patterns for regular top-level attributes in such way we won't have conflicts: a member will be detected by one pattern only
    // (unless a member is not annotated at all)
    AttributeBaseImpl.TRANSIENT_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(TRANSIENT_ANNO.all()));
    // Each annotation family is given both its javax and jakarta names through all(), so either
    // namespace matches.
    AttributeBaseImpl.BASIC_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(BASIC_ANNO.all()));
    // An @Id member goes here only when its type is not embeddable and it has no @OneToOne or
    // @ManyToOne. So @Id @ManyToOne is picked up only by the many-to-one meta, and @Id on an
    // embeddable type only by the embedded-id meta.
    AttributeBaseImpl.ID_ATTR_META.register(registrar,
                                            PsiJavaPatterns.psiMember()
                                              .withAnnotations(ID_ANNO.all())
                                              .andNot(createHasEmbeddableTargetPattern())
                                              .andNot(PsiJavaPatterns.psiMember().withAnnotations(ONE_TO_ONE_ANNO.javax(), ONE_TO_ONE_ANNO.jakarta(), MANY_TO_ONE_ANNO.javax(), MANY_TO_ONE_ANNO.jakarta())));
    AttributeBaseImpl.VERSION_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(VERSION_ANNO.all()));
    AttributeBaseImpl.EMBEDDED_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(EMBEDDED_ANNO.all()));
    // This is the counterpart of the @Id exclusion above: an @Id whose target class is embeddable
    // is treated like @EmbeddedId.
    AttributeBaseImpl.EMBEDDED_ID_ATTR_META.register(registrar,
                                                     PsiJavaPatterns.or(
                                                       PsiJavaPatterns.psiMember().withAnnotations(EMBEDDED_ID_ANNO.all()),
                                                       PsiJavaPatterns.psiMember().withAnnotations(ID_ANNO.all()).and(createHasEmbeddableTargetPattern())
                                                     ));
    // Besides @ManyToOne, a member with @JoinColumn plus the Hibernate @Any or @ManyToAny
    // annotation is also modelled as many-to-one.
    AttributeBaseImpl.MANY_TO_ONE_ATTR_META.register(registrar,
                                                    PsiJavaPatterns.or(
                                                      PsiJavaPatterns.psiMember().withAnnotations(MANY_TO_ONE_ANNO.all()),
                                                      PsiJavaPatterns.psiMember()
                                                        .withAnnotations(JOIN_COLUMN_ANNO.all())
                                                        .and(
                                                          PsiJavaPatterns.or(
                                                            PsiJavaPatterns.psiMember().withAnnotations("org.hibernate.annotations.Any"),
                                                            PsiJavaPatterns.psiMember().withAnnotations("org.hibernate.annotations.ManyToAny")
                                                          )
                                                        )
                                                    ));
    AttributeBaseImpl.MANY_TO_MANY_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(MANY_TO_MANY_ANNO.all()));
    AttributeBaseImpl.ONE_TO_ONE_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(ONE_TO_ONE_ANNO.all()));
    AttributeBaseImpl.ONE_TO_MANY_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotations(ONE_TO_MANY_ANNO.all()));
    // @ElementCollection members are split on the embeddable test: a List<String> element goes to
    // the basic collection meta, and an embeddable element type goes to the embedded collection
    // meta.
    AttributeBaseImpl.BASIC_COLLECTION_ATTR_META.register(registrar,
                                                          PsiJavaPatterns.psiMember()
                                                            .withAnnotations(ELEMENT_COLLECTION_ANNO.all())
                                                            .andNot(createHasEmbeddableTargetPattern()));
    AttributeBaseImpl.EMBEDDED_COLLECTION_ATTR_META.register(registrar,
                                                             PsiJavaPatterns.psiMember()
                                                               .withAnnotations(ELEMENT_COLLECTION_ANNO.all())
                                                               .and(createHasEmbeddableTargetPattern()));

    // attributes which are not annotated at all
    for (JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta : getAllJamMetas()) {
      // Every attribute meta also gets a pattern for members with no attribute annotation, and
      // that pattern accepts only the member kinds the meta should own.
      meta.register(registrar, createNotAnnotatedPattern(meta));
    }

    // Lifecycle callbacks are matched in both javax and jakarta forms, 14 annotation names in
    // total.
    EntityListenerMethodImpl.METHOD_META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotations(
      POST_LOAD_ANNO.javax(), POST_PERSIST_ANNO.javax(), POST_REMOVE_ANNO.javax(), POST_UPDATE_ANNO.javax(),
      PRE_PERSIST_ANNO.javax(), PRE_REMOVE_ANNO.javax(), PRE_UPDATE_ANNO.javax(),
      POST_LOAD_ANNO.jakarta(), POST_PERSIST_ANNO.jakarta(), POST_REMOVE_ANNO.jakarta(), POST_UPDATE_ANNO.jakarta(),
      PRE_PERSIST_ANNO.jakarta(), PRE_REMOVE_ANNO.jakarta(), PRE_UPDATE_ANNO.jakarta()));
  }

  /**
   * This wraps hasEmbeddableTarget as a named pattern condition so it can be combined with
   * and/andNot in the registrations above.
   */
  private static PsiMemberPattern.Capture createHasEmbeddableTargetPattern() {
    return PsiJavaPatterns.psiMember().with(new PatternCondition<>("hasEmbeddableTarget") {
      @Override
      public boolean accepts(@NotNull PsiMember psiMember, ProcessingContext context) {
         return hasEmbeddableTarget(psiMember);
      }
    });
  }

  /**
   * This looks at the value type that getTypeInfo derives from the property type. Primitives,
   * arrays and other non-class types give false, and so does a class type that fails to resolve.
   */
  private static boolean hasEmbeddableTarget(PsiMember member) {
    JavaTypeInfo typeInfo = getTypeInfo(PropertyUtilBase.getPropertyType(member));
    PsiType memberType = typeInfo.getValueType();
    if (!(memberType instanceof PsiClassType)) return false;

    PsiClass resolvedMemberClass = ((PsiClassType)memberType).resolveGenerics().getElement();
    if (resolvedMemberClass == null) return false;

    // The check is true if the resolved class carries either the javax or the jakarta @Embeddable.
    return ContainerUtil.exists(EMBEDDABLE_ANNO.all(), resolvedMemberClass::hasAnnotation);
  }

  /**
   * The pattern built here is for members without attribute annotations. An XML attribute
   * definition that maps to this meta wins. If there is none, or it maps elsewhere, the member is
   * accepted only when the guessed meta is this exact instance.
   */
  private static PsiMemberPattern.Capture createNotAnnotatedPattern(JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta) {
    return PsiJavaPatterns.psiMember().with(new PatternCondition<>("notAnnotatedAttribute") {
      @Override
      public boolean accepts(@NotNull PsiMember member, ProcessingContext context) {
        if (!isAcceptableMember(member)) return false;

        AttributeBase attribute = xmlConfigurationFor(member);
        if (attribute != null && xmlAttributeCorrespondsToGivenMeta(meta, attribute)) {
          return true;
        }

        // The guess does not depend on the meta, so it is cached on the member and recomputed only
        // after a PSI modification.
        JamMemberMeta<?, ?> memberMeta = CachedValuesManager.getCachedValue(member, () -> {
          return CachedValueProvider.Result.create(guessMetaForNotAnnotatedMember(member), PsiModificationTracker.MODIFICATION_COUNT);
        });
        // The check uses identity, so a null guess never matches any registered meta.
        return memberMeta == meta;
      }
    });
  }

  private static boolean xmlAttributeCorrespondsToGivenMeta(JamMemberMeta<?, ?> meta, AttributeBase attribute) {
    // The XML attribute's type can map to several JAM metas, and containment in that array counts
    // as a match.
    return ArrayUtil.contains(meta, AttributeType.getAttributeType(attribute).getJamMetas());
  }

  /**
   * Only instance, non-transient fields and simple getters declared in a class can qualify; any
   * other method is rejected.
   */
  private static boolean isAcceptableMember(PsiMember member) {
    if (!(member instanceof PsiField) && !(member instanceof PsiMethod)) return false;
    if (member.getContainingClass() == null) return false;
    if (member.hasModifierProperty(PsiModifier.STATIC) || member.hasModifierProperty(PsiModifier.TRANSIENT)) return false;

    PsiClass containingClass = member.getContainingClass();
    if (containingClass == null) return false;

    PsiMember counterPart;
    // A getter's counterpart is the field named after its property, so getName() pairs with name.
    // Only the class itself is searched, not its supers.
    if (member instanceof PsiMethod && PropertyUtilBase.isSimplePropertyGetter((PsiMethod)member)) {
      counterPart = containingClass.findFieldByName(PropertyUtilBase.getPropertyNameByGetter((PsiMethod)member), false);
    } else if (member instanceof PsiField) {
      String fieldName = member.getName();
      // For a field, the counterpart is a getter for the field's name, found in the class itself.
      counterPart = fieldName == null ? null : PropertyUtilBase.findPropertyGetter(containingClass, fieldName, false, false);
    } else {
      return false;
    }

    // check for conflict with another "top-scope" attributes:
    Set<String> attributeAnnotations = PersistenceAttributesProvider.getAttributeAnnotations();
    // If either side of the pair carries any attribute annotation, the annotation-based patterns
    // own it. For example, a plain field name whose getName() has @Basic is rejected here.
    return AnnotationUtil.findAnnotation(member, attributeAnnotations) == null &&
           AnnotationUtil.findAnnotation(counterPart, attributeAnnotations) == null;
  }

  @Nullable
  private static JamMemberMeta<?, ?> guessMetaForNotAnnotatedMember(PsiMember member) {
    // The access type decides which side of a property is mapped: FIELD access keeps fields and
    // GETTER access keeps getters. The other side gets no meta.
    PropertyMemberType propertyMemberType = JpaUtil.computeAccessType(member);
    if (!shouldCheckMemberConsideringAccessType(member, propertyMemberType)) {
      return null;
    }

    // An unannotated member defaults to embedded when its type is an @Embeddable class and to
    // basic otherwise.
    if (hasEmbeddableTarget(member)) {
      return AttributeBaseImpl.EMBEDDED_ATTR_META;
    } else {
      return AttributeBaseImpl.BASIC_ATTR_META;
    }
  }

  /**
   * This returns false for any access type other than FIELD or GETTER.
   */
  private static boolean shouldCheckMemberConsideringAccessType(PsiMember member, PropertyMemberType propertyMemberType) {
    return propertyMemberType == PropertyMemberType.FIELD && member instanceof PsiField ||
           propertyMemberType == PropertyMemberType.GETTER && member instanceof PsiMethod;
  }

  @Nullable
  private static AttributeBase xmlConfigurationFor(PsiMember member) {
    PsiClass containingClass = member.getContainingClass();
    if (containingClass == null) return null;

    // The XML mapping lookup for the containing class is cached on the member and invalidated only
    // by XML modifications, because edits to Java code do not change which orm XML mapping exists.
    Entity mapping = CachedValuesManager.getCachedValue(member, () -> {
      return new CachedValueProvider.Result<>(findMappingInXmlConfigurationFile(containingClass),
                                              PsiModificationTracker.getInstance(member.getProject()).forLanguage(XMLLanguage.INSTANCE));
    });
    if (mapping == null) return null;

    AttributeBase attributeDefinitionInXmlConfigurationFile = findAttributeDefinitionInXmlConfigurationFile(member, mapping);
    if (attributeDefinitionInXmlConfigurationFile == null) return null;

    // The attribute's own field-access setting overrides the mapping's default access mode. With
    // that setting, a getter is rejected even when the mapping defaults to getter access.
    boolean fieldAccessConfigured = attributeDefinitionInXmlConfigurationFile.getAttributeModelHelper().isFieldAccess();
    PropertyMemberType propertyMemberType = fieldAccessConfigured
                                            ? PropertyMemberType.FIELD
                                            : mapping.getObjectModelHelper().getDefaultAccessMode();
    // A definition whose access type points at the other side of the property is ignored, so its
    // field and getter are not both classified from XML.
    if (!shouldCheckMemberConsideringAccessType(member, propertyMemberType)) return null;

    return attributeDefinitionInXmlConfigurationFile;
  }

  private static ElementPattern<? extends PsiClass> createEntityListenerPattern() {
    // A class is accepted when JpaUtil's set of entity listener classes computed for it contains
    // the class itself.
    return PsiJavaPatterns.psiClass().with(new PatternCondition<>("isInEntityListenersAnnotation") {
      @Override
      public boolean accepts(@NotNull PsiClass psiClass, ProcessingContext context) {
        return JpaUtil.getEntityListenerClasses(psiClass).contains(psiClass);
      }
    });
  }
}
