/*
 * Adapts a JPA persistent attribute to the ORM-model attribute interface. The name and id flag are
 * fixed at construction. The type, cardinality, transient and embedded flags and member pointer
 * are worked out again from the attribute on each read. Type resolution passes this attribute's
 * member pointer and its owning entity class to Fqn.ofType as context. Equality compares the
 * wrapped attribute and also its current validity.
 */
package com.intellij.jpa.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.model.common.persistence.mapping.Embedded
import com.intellij.jpa.model.common.persistence.mapping.EmbeddedId
import com.intellij.jpa.model.common.persistence.mapping.Id
import com.intellij.jpa.model.common.persistence.mapping.Transient
import com.intellij.jpa.util.JpaUtil
import com.intellij.persistence.model.PersistentAttribute
import com.intellij.persistence.model.RelationshipType
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

class JpaOrmEntityAttribute(val attribute: PersistentAttribute) : AbstractJpaOrmEntityAttribute() {

  override val name: String = attribute.name.value!!

  /**
   * Both simple and embedded ids count as identifiers.
   */
  override val isId: Boolean = attribute is Id || attribute is EmbeddedId

  /**
   * An invalidated attribute, or one with no PSI type, resolves to Fqn.OBJECT.
   */
  override val typeFqn: Fqn
    get() = if (!attribute.isValid) {
      Fqn.OBJECT
    }
    else run {
      val psiType = attribute.psiType
      if (psiType != null) {
        val contextMember = psiMemberPointer?.element
        val contextClass = attribute.persistentObject?.clazz?.value
        Fqn.ofType(psiType, contextMember, contextClass)
      }
      else {
        null
      }
    } ?: Fqn.OBJECT

  override val associationCardinality: OrmEntityAttribute.AssociationCardinality?
    get() = when (JpaUtil.getAttributeType(attribute).relationshipType) {
      RelationshipType.ONE_TO_ONE -> OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE
      RelationshipType.MANY_TO_ONE -> OrmEntityAttribute.AssociationCardinality.MANY_TO_ONE
      RelationshipType.ONE_TO_MANY -> OrmEntityAttribute.AssociationCardinality.ONE_TO_MANY
      RelationshipType.MANY_TO_MANY -> OrmEntityAttribute.AssociationCardinality.MANY_TO_MANY
      else -> null
    }

  override val isTransient: Boolean
    get() = attribute is Transient

  override val isEmbedded: Boolean
    get() = attribute is Embedded

  override val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
    get() = attribute.psiMember?.let { SmartPointerManager.createPointer(it) }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JpaOrmEntityAttribute

    // Validity is compared as well, so a wrapper over an invalidated attribute is not equal to one
    // over a valid attribute, even when the attributes compare equal. hashCode ignores validity,
    // so equal wrappers still hash alike.
    return attribute == other.attribute && attribute.isValid == other.attribute.isValid
  }

  override fun hashCode(): Int {
    return attribute.hashCode()
  }
}
