/*
 * Reports persistent attributes whose Java type does not fit their mapping. For a class with a
 * persistent object, checkClass checks any id class, then walks every field and then every method,
 * asking a model browser which persistence attributes each member maps to. For each attribute,
 * checkTypeAnnotationsAndSubstitute builds a JavaTypeInfo from the declared type, validates
 * map-key and target classes named in annotations, and substitutes them into the type info. The
 * facet's model validator then judges the result. Relationship attributes are also checked against
 * their other side, and id attributes must be Serializable outside JPA 3.0.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jam.JamAttributeElement;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.jpa.JpaQueryLanguageSubstitutor;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.jpa.highlighting.JpaInspectionUtil;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UDeclarationKt;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UastContextKt;

public final class JpaAttributeTypeInspection extends AbstractUastJpaInspection {
  private static final String JDBC_TYPE = "org.hibernate.annotations.JdbcTypeCode";
  /**
   * A member carrying any of these annotations, looked up with AnnotationUtil.isAnnotated and no
   * flags, gets no type checks and no problems from this inspection.
   */
  private static final Set<String> ignoredAnnotations = Set.of(
    "org.hibernate.annotations.ManyToAny",
    "org.hibernate.annotations.Any",
    "org.hibernate.annotations.Type",
    "org.hibernate.annotations.Target",
    "javax.persistence.Convert",
    "jakarta.persistence.Convert",
    "io.micronaut.data.annotation.TypeDef",
    JDBC_TYPE);

  @Override
  protected void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly) {
    // A role without a persistent object yields no checks at all.
    PersistentObject object = role.getPersistentObject();
    if (object != null) {
      checkIdClassAnnotation(holder, object);
      checkObjectMembers(aClass, object, role, holder);
    }
  }

  /**
   * Only PersistentEntityBase objects carry an id class. When the id class is given through a JAM
   * class attribute and the module is not on JPA 3.0, the class is required to extend
   * java.io.Serializable, with the problem anchored on the annotation value.
   */
  private static void checkIdClassAnnotation(ProblemsHolder holder, PersistentObject object) {
    if (object instanceof PersistentEntityBase) {
      GenericValue<PsiClass> value = ((PersistentEntityBase)object).getIdClassValue();
      // Unwraps the merged model value to its JAM annotation attribute; the result is null when
      // the id class is not backed by such an attribute, and the check is skipped.
      JamClassAttributeElement element = ModelMergerUtil.getImplementation(value, JamClassAttributeElement.class);
      if (element != null) {
        UClass uClass = UastContextKt.toUElement(element.getValue(), UClass.class);
        if (uClass == null) return;
        Module module = ModuleUtilCore.findModuleForPsiElement(uClass.getJavaPsi());
        if (!JpaUtil.isJpa30(module)) {
          JpaInspectionUtil.checkClassExtends(uClass.getJavaPsi(), CommonClassNames.JAVA_IO_SERIALIZABLE, true, getGenericValueAnchor(element), holder);
        }
      }
    }
  }

  private static void checkObjectMembers(UClass aClass, PersistentObject object, PersistenceClassRole role, ProblemsHolder holder) {
    if (role.getPersistentObject() == null) return;
    // The cast types the stream as UDeclaration so that methods can be appended after fields and
    // both go through the same check.
    StreamEx.of((UDeclaration[])aClass.getFields())
            .append(aClass.getMethods())
            .forEach(declaration -> checkObjectMember(declaration, object, role, holder));
  }

  private static void checkObjectMember(UDeclaration memberDeclaration,
                                        PersistentObject object,
                                        PersistenceClassRole role,
                                        ProblemsHolder holder) {
    // A fresh browser scoped to the role's facet and persistence unit is created for each member.
    PersistenceModelBrowser browser =
      PersistenceCommonUtil.createFacetAndUnitModelBrowser(role.getFacet(), role.getPersistenceUnit(), null);
    PsiElement javaPsi = memberDeclaration.getJavaPsi();
    // Declarations whose Java PSI is not a PsiMember are skipped. A member can map to zero or more
    // attributes, and each one is validated separately with the unit's validator.
    if (javaPsi instanceof PsiMember) {
      List<PersistentAttribute> attributes = browser.getPersistenceAttributes(object, (PsiMember)javaPsi);
      ModelValidator validator = role.getFacet().getModelValidator(role.getPersistenceUnit());
      for (PersistentAttribute attribute : attributes) {
        checkAttributeJavaType(memberDeclaration, (PsiMember)javaPsi, attribute, validator, browser, holder);
      }
    }
  }

  /**
   * Checks run in a fixed order: ignored annotations, the Hibernate array case, annotation-driven
   * type substitution, the validator's type check, and then one follow-up check. That follow-up is
   * either the other-side relationship check or the id Serializable check.
   */
  private static void checkAttributeJavaType(UDeclaration memberDeclaration, PsiMember psiMember,
                                             PersistentAttribute attribute,
                                             ModelValidator validator,
                                             PersistenceModelBrowser browser, ProblemsHolder holder) {
    if (ContainerUtil.exists(ignoredAnnotations, annotationName -> AnnotationUtil.isAnnotated(psiMember, annotationName, 0))) return;

    AttributeType attributeType = AttributeType.getAttributeType(attribute);

    UTypeReferenceExpression uTypeReferenceExpression = JpaInspectionUtil.getMemberTypeReference(memberDeclaration);
    PsiType type = JpaInspectionUtil.getMemberType(memberDeclaration);

    // Primitive arrays and iterables of enums are left to Hibernate 6 and not validated.
    if (isJdbcArrayType(psiMember, type)) return;

    PsiElement memberTypeElement = uTypeReferenceExpression == null ? null : uTypeReferenceExpression.getSourcePsi();
    PsiElement anchor = UDeclarationKt.getAnchorPsi(memberDeclaration);
    // Without an anchor there is nowhere to report, so the attribute is not checked.
    if (anchor == null) return;
    // A null result means a container-shape mismatch was already reported on an annotation, so the
    // validator is not consulted.
    JavaTypeInfo typeInfo = checkTypeAnnotationsAndSubstitute(psiMember, type, attributeType, attribute, browser, holder);
    if (typeInfo != null) {
      boolean isLob = attribute.getAttributeModelHelper().isLob();
      // A type problem takes precedence: the relationship and id checks below run only when the
      // validator finds nothing.
      String errorMessage = validator.getAttributeTypeProblem(typeInfo, attributeType, isLob);
      if (errorMessage != null) {
        // The problem goes on the type reference when one exists, otherwise on the member's
        // anchor.
        registerProblem(holder, memberTypeElement == null ? anchor : memberTypeElement, errorMessage);
      }
      else if (attribute instanceof PersistentRelationshipAttribute) {
        PersistentRelationshipAttribute relationAttribute = (PersistentRelationshipAttribute)attribute;
        // stops at the first other-side attribute with a relationship problem
        browser.queryTheOtherSideAttributes(relationAttribute, false).forEach(targetAttribute -> {
          String message = validator.getRelationshipProblem(relationAttribute, (PersistentRelationshipAttribute)targetAttribute);
          if (message != null) {
            registerProblem(holder, anchor, message);
            return false;
          }
          return true;
        });
      }
      else if (attribute.getAttributeModelHelper().isIdAttribute() &&
               !JpaUtil.isJpa30(ModuleUtilCore.findModuleForPsiElement(psiMember))) {
        // PsiTypesUtil.getPsiClass yields null for primitive or unresolved id types. The anchor
        // here is the type reference, which may also be null.
        JpaInspectionUtil.checkClassExtends(PsiTypesUtil.getPsiClass(type), CommonClassNames.JAVA_IO_SERIALIZABLE, true, memberTypeElement, holder);
      }
    }
  }

  /**
   * Returns true only in a Hibernate 6 module, and only for a primitive array such as int[] or an
   * iterable whose element class is an enum, e.g. List<Color> with Color an enum. A primitive
   * array in any other module returns false at once, without trying the iterable check.
   */
  private static boolean isJdbcArrayType(@NotNull PsiMember member, @Nullable PsiType type) {
    if (type == null) return false;
    if (type instanceof PsiArrayType) {
      PsiType componentType = ((PsiArrayType)type).getComponentType();
      if (componentType instanceof PsiPrimitiveType) {
        return isHibernate_6(ModuleUtilCore.findModuleForPsiElement(member));
      }
    }
    PsiType iterableTypeParameter = PsiUtil.extractIterableTypeParameter(type, false);
    if (iterableTypeParameter instanceof PsiClassType) {
      PsiClass elementClass = ((PsiClassType)iterableTypeParameter).resolve();
      return elementClass != null && elementClass.isEnum() && isHibernate_6(ModuleUtilCore.findModuleForPsiElement(member));
    }
    return false;
  }

  /**
   * True when the module's query language resolves to HQL and the hibernate-core library is on its
   * classpath; a null module gives false.
   */
  public static boolean isHibernate_6(@Nullable Module module) {
    if (module == null) return false;
    return JpqlLanguage.HQL.equals(JpaQueryLanguageSubstitutor.getLanguage(module)) &&
           JavaLibraryUtil.hasLibraryJar(module, "org.hibernate.orm:hibernate-core");
  }

  private static void registerProblem(@NotNull ProblemsHolder holder, @Nullable PsiElement element, @NotNull @Nls String message) {
    // Invalid, non-physical or zero-length elements are dropped silently instead of being passed
    // to the holder.
    if (element == null || !element.isValid() || !element.isPhysical() || element.getTextRange().isEmpty()) {
      return;
    }
    holder.registerProblem(element, message);
  }

  @Nullable
  private static JavaTypeInfo checkTypeAnnotationsAndSubstitute(PsiMember psiMember, PsiType type,
                                                                AttributeType attributeType,
                                                                PersistentAttribute attribute,
                                                                PersistenceModelBrowser browser, ProblemsHolder holder) {
    PsiElementFactory elementFactory = JavaPsiFacade.getElementFactory(psiMember.getProject());
    // Any converter class named in a Convert annotation is passed along to getTypeInfo.
    JavaTypeInfo typeInfo = PersistenceCommonUtil.getTypeInfo(type, getConvertClass(psiMember));

    PsiType mapKeyType = null;
    GenericValue<PsiClass> mapKeyClassValue = attribute.getAttributeModelHelper().getMapKeyClass();
    PsiClass mapKeyClass = mapKeyClassValue.getValue();
    // A type parameter given as the key class cannot be compared with the declared type, so it is
    // neither checked nor substituted.
    if (mapKeyClass != null && !(mapKeyClass instanceof PsiTypeParameter)) {
      if (!checkContainerComponentType(typeInfo, mapKeyClassValue, mapKeyClass, PersistentAttributeType.AttributeComponent.COLLECTION_VALUE_KEY, holder)) {
        return null;
      }
      mapKeyType = elementFactory.createType(mapKeyClass);
    }

    PsiType targetType = null;
    if (attribute instanceof PersistentRelationshipAttribute) {
      PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attribute;
      GenericValue<PsiClass> targetClassValue = relationshipAttribute.getTargetEntityClass();
      PsiClass targetClass = targetClassValue.getValue();
      if (targetClass != null) {
        targetType = elementFactory.createType(targetClass);
        // A collection or map attribute compares the target class against its element type,
        // parameters[0]. Any other attribute compares it against the base type.
        if (!checkContainerComponentType(typeInfo, targetClassValue, targetClass,
                                         JavaContainerType.isCollectionOrMap(typeInfo.containerType)
                                         ? PersistentAttributeType.AttributeComponent.COLLECTION_VALUE
                                         : PersistentAttributeType.AttributeComponent.SINGLE, holder)) {
          return null;
        }

        // A target class that the browser does not know as an entity is reported on the target
        // value, but checking continues with a null persistent object.
        PersistentObject persistentObject =
          browser.queryPersistentObjects(targetClass, PersistenceClassRoleEnum.ENTITY).findFirst();
        if (persistentObject == null) {
          PsiElement anchor = getGenericValueAnchor(targetClassValue);
          if (anchor != null) {
            holder.registerProblem(anchor, JpaHighlightingMessages.message("attribute.should.be.entity", attributeType.getTypeName()));
          }
        }

        GenericValue<PersistentAttribute> value = relationshipAttribute.getAttributeModelHelper().getMapKey();
        PersistentAttribute item = value.getValue();
        // The key type comes from the explicit map-key attribute when one resolves. Otherwise it
        // comes from the target entity's primary key class, used only when the map-key attribute
        // value has no element of its own but its parent annotation does. Anything else gives no
        // key type.
        PsiType psiType =
          item != null ? item.getPsiType() : persistentObject instanceof PersistentEntityBase && value instanceof JamAttributeElement && ((JamAttributeElement<?>)value).getPsiElement() == null && ((JamAttributeElement<?>)value).getParentAnnotationElement().getPsiElement() != null
                                ? PersistenceCommonUtil.getPrimaryKeyClass((PersistentEntityBase)persistentObject, browser)
                                : null;
        if (psiType != null) {
          if (!checkContainerComponentType(typeInfo, value, PsiTypesUtil.getPsiClass(psiType), PersistentAttributeType.AttributeComponent.COLLECTION_VALUE_KEY,
                                           holder)) {
            return null;
          }
          mapKeyType = psiType;
        }

        // When the map-key attribute has its own element, that conflict is reported on the map key
        // class annotation. It is reported only if that value is itself a JAM class attribute.
        if (value instanceof JamAttributeElement && ((JamAttributeElement<?>)value).getPsiElement() != null) {
          registerAnnotationProblem(mapKeyClassValue,JpaHighlightingMessages.message("attribute.mapkeyclass.with.mapkey.conflict"), holder);
        }
      }
    }
    else if (attribute instanceof PersistentCollectionAttribute) {
      // For element collections, the declared component type is the target type to validate and
      // substitute.
      GenericValue<PsiType> value = ((PersistentCollectionAttribute)attribute).getComponentType();
      targetType = value.getValue();
      if (targetType != null) {
        PsiClass targetClass;
        // A primitive component such as int is boxed to Integer so it can be compared with the
        // declared class.
        if (targetType instanceof PsiPrimitiveType) {
          PsiClassType boxedType = ((PsiPrimitiveType)targetType).getBoxedType(psiMember);
          targetClass = boxedType == null ? null : boxedType.resolve();
        }
        else {
          targetClass = PsiTypesUtil.getPsiClass(targetType);
        }
        if (targetClass != null &&
          !checkContainerComponentType(typeInfo, value, targetClass, JavaContainerType.isCollectionOrMap(typeInfo.containerType)
                                         ? PersistentAttributeType.AttributeComponent.COLLECTION_VALUE
                                         : PersistentAttributeType.AttributeComponent.SINGLE, holder)) {
          return null;
        }
      }
    }

    if (mapKeyType != null || targetType != null) {
      // The key is replaced only in a MAP whose type info has at least two parameters, at index 1.
      if (mapKeyType != null && typeInfo.containerType == JavaContainerType.MAP && typeInfo.parameters.length > 1) {
        typeInfo.parameters[1] = mapKeyType;
      }
      if (targetType != null) {
        // Collections and maps with parameters get their element replaced in place. Raw or
        // single-valued types are rebuilt from the container type and the target type, e.g. a raw
        // List with target Order.
        if (JavaContainerType.isCollectionOrMap(typeInfo.containerType) && typeInfo.parameters.length > 0) {
          typeInfo.parameters[0] = targetType;
        } else {
          typeInfo = new JavaTypeInfo(typeInfo.containerType, targetType);
        }
      }
    }
    return typeInfo;
  }

  @Nullable
  private static PsiClass getConvertClass(@NotNull PsiMember member) {
    // Any of the Convert annotation names counts; the converter class is read from its converter
    // attribute, and null means no converter.
    PsiAnnotation convertAnno = AnnotationUtil.findAnnotation(member, Arrays.asList(JpaAnnotationConstants.CONVERT_ANNO.all()));
    return convertAnno != null ? AnnotationModelUtil.getPsiClassValue(convertAnno, "converter", null).getValue() : null;
  }

  /**
   * Returns false only for a container-shape mismatch, after reporting it on the annotation: a key
   * component on a non-map, or a collection component on a non-container. An incompatible class is
   * reported but still returns true.
   */
  private static boolean checkContainerComponentType(JavaTypeInfo typeInfo, GenericValue<?> value, PsiClass valueClass,
                                                     PersistentAttributeType.AttributeComponent component, ProblemsHolder holder ) {
    if (component == PersistentAttributeType.AttributeComponent.COLLECTION_VALUE_KEY && typeInfo.containerType != JavaContainerType.MAP ||
        component == PersistentAttributeType.AttributeComponent.COLLECTION_VALUE && typeInfo.containerType == null) {
      registerAnnotationProblem(value, JpaHighlightingMessages.message("attribute.with.wrong.collection.type"), holder);
      return false;
    }
    // SINGLE compares against the base type, COLLECTION_VALUE against parameters[0], and
    // COLLECTION_VALUE_KEY against parameters[1].
    PsiClass realClass = PsiTypesUtil.getPsiClass(
      component == PersistentAttributeType.AttributeComponent.SINGLE
      ? typeInfo.baseType
      : typeInfo.parameters[PersistentAttributeType.AttributeComponent.COLLECTION_VALUE == component ? 0 : 1]);
    if (realClass != null && valueClass != null && !(realClass instanceof PsiTypeParameter)) {
      PsiModifierList modifierList = valueClass.getModifierList();
      final boolean isValueClassFinal = modifierList != null && modifierList.hasModifierProperty(PsiModifier.FINAL);
      // Only a final annotated class that is neither the declared class nor a subclass of it is
      // flagged. Example: a Long key with @MapKeyClass(String.class) is flagged, because String is
      // final and does not inherit Long. Non-final classes pass, since a subtype of them might
      // still fit.
      if (!realClass.getManager().areElementsEquivalent(realClass, valueClass) &&
          !valueClass.isInheritor(realClass, true) && isValueClassFinal) {
        PsiElement anchor = getGenericValueAnchor(value);
        if (anchor != null) {
          holder.registerProblem(anchor, JpaHighlightingMessages.message("attribute.types.should.be.compatible", valueClass.getQualifiedName(), realClass.getQualifiedName()));
        }
      }
    }
    return true;
  }

  /**
   * Reports on the whole enclosing annotation rather than on the attribute value, and returns
   * whether anything was registered. Values other than JAM class attributes are ignored.
   */
  private static boolean registerAnnotationProblem(GenericValue<?> value, @Nls String errorMessage,
                                                   ProblemsHolder holder) {
    if (!(value instanceof JamClassAttributeElement)) return false;
    UAnnotation uAnnotation =
      UastContextKt.toUElementOfExpectedTypes(((JamClassAttributeElement)value).getParentAnnotationElement().getPsiElement(), UAnnotation.class);
    if (uAnnotation != null && uAnnotation.getSourcePsi() != null) {
      holder.registerProblem(uAnnotation.getSourcePsi(), errorMessage);
      return true;
    }
    return false;
  }

  /**
   * Maps an annotation attribute value to its source element. Non-JAM values, absent elements,
   * compiled library elements and elements without a UAST form all give null, so no problem is
   * reported for them.
   */
  @Nullable
  private static PsiElement getGenericValueAnchor(GenericValue<?> value) {
    if (value instanceof JamAttributeElement) {
      PsiAnnotationMemberValue element = ((JamAttributeElement<?>)value).getPsiElement();
      if (element == null || element instanceof PsiCompiledElement) return null;
      UElement uElement = UastContextKt.toUElement(element);
      return uElement == null ? null : uElement.getSourcePsi();
    }
    return null;
  }
}
