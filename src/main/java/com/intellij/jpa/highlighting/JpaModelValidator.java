/*
 * Validates persistent attribute types and the two sides of a relationship. Both checks return a
 * message for the first problem found, or null. Embeddable and entity types are recognized through
 * the model browser, so the result depends on what the browser can see.
 */
package com.intellij.jpa.highlighting;

import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentAttributeType.AttributeComponent;
import com.intellij.persistence.model.PersistentAttributeType.ComponentType;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks attribute types and relationship sides against the JPA specification, seeing persistent classes through the browser. */
public class JpaModelValidator implements ModelValidator {
  protected final PersistenceModelBrowser myBrowser;

  public JpaModelValidator(@NotNull PersistenceModelBrowser browser) {
    myBrowser = browser;
  }

  @Override
  public @Nullable String getAttributeTypeProblem(JavaTypeInfo typeInfo, PersistentAttributeType attributeType, boolean isLob) {
    // Without a value type there is nothing to check, so no problem is reported.
    PsiType type = typeInfo.getValueType();
    if (type == null) return null;
    boolean collection = JavaContainerType.isCollectionOrMap(typeInfo.containerType);
    // Collections and maps are checked by their value component; every other type is checked as a
    // single value.
    AttributeComponent component = collection ? AttributeComponent.COLLECTION_VALUE : AttributeComponent.SINGLE;
    // Multiplicity is checked before kind. A collection whose attribute type takes no collection
    // value gets the single-expected text, and a single value whose attribute type takes no single
    // value gets the collection-expected text.
    if (!attributeType.accepts(component, ComponentType.ANY)) {
      return JpaHighlightingMessages.message(collection ? "model.attribute.type.single.expected" : "model.attribute.type.collection.expected");
    }
    // The type fits if any one of three kinds is allowed and matches: basic, embeddable or entity.
    // With isLob, any value type passes as basic. For example, an Address value fits an embedded
    // attribute when the browser finds Address as embeddable.
    boolean fits = attributeType.accepts(component, ComponentType.BASIC) && (isLob || JpaUtil.isBasicPersistentAttributeType(type, false)) ||
                   attributeType.accepts(component, ComponentType.EMBEDDABLE) && isPersistent(type, PersistenceClassRoleEnum.EMBEDDABLE) ||
                   attributeType.accepts(component, ComponentType.ENTITY) && isPersistent(type, PersistenceClassRoleEnum.ENTITY);
    return fits ? null : JpaHighlightingMessages.message("model.attribute.type.not.allowed", type.getPresentableText());
  }

  @Override
  public @Nullable String getRelationshipProblem(PersistentRelationshipAttribute source, PersistentRelationshipAttribute target) {
    PersistentRelationshipAttributeModelHelper sourceHelper = source.getAttributeModelHelper();
    PersistentRelationshipAttributeModelHelper targetHelper = target.getAttributeModelHelper();
    RelationshipType sourceType = sourceHelper.getRelationshipType();
    RelationshipType targetType = targetHelper.getRelationshipType();
    // A mismatch is reported only when both sides have a type. ONE_TO_MANY needs MANY_TO_ONE on
    // the other side and the reverse, while ONE_TO_ONE and MANY_TO_MANY must face the same type.
    if (sourceType != null && targetType != null && targetType != inverse(sourceType)) {
      return JpaHighlightingMessages.message("model.relationship.sides.mismatch", sourceType, targetType);
    }
    // Naming a mappedBy on both sides makes both sides inverse, which is reported.
    if (sourceHelper.getMappedByAttributeName() != null && targetHelper.getMappedByAttributeName() != null) {
      return JpaHighlightingMessages.message("model.relationship.both.sides.inverse");
    }
    return null;
  }

  private static RelationshipType inverse(RelationshipType type) {
    // Only the two one-to-many directions swap; every other type is its own inverse.
    return switch (type) {
      case ONE_TO_MANY -> RelationshipType.MANY_TO_ONE;
      case MANY_TO_ONE -> RelationshipType.ONE_TO_MANY;
      default -> type;
    };
  }

  private boolean isPersistent(PsiType type, PersistenceClassRoleEnum roleType) {
    // Non-class types and classes that do not resolve are never persistent.
    PsiClass psiClass = type instanceof PsiClassType classType ? classType.resolve() : null;
    return psiClass != null && myBrowser.queryPersistentObjects(psiClass, roleType).findFirst() != null;
  }
}
