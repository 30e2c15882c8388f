// Stand-in for the persistence framework's model checks: com.intellij.persistence.model.validators.ModelValidator
package com.intellij.persistence.model.validators;

import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.util.JavaTypeInfo;

public interface ModelValidator {
  /** Why a Java type cannot hold an attribute of the kind, or null. */
  String getAttributeTypeProblem(JavaTypeInfo typeInfo, PersistentAttributeType attributeType, boolean isLob);

  /** Why two attributes cannot be the two sides of one relationship, or null. */
  String getRelationshipProblem(PersistentRelationshipAttribute source, PersistentRelationshipAttribute target);
}
