/*
 * Ties the JPA entity and attribute types to the JPA framework and wraps the generators' Entity
 * and EntityAttribute model as ORM entities and attributes. The wrappers read most of their values
 * from the wrapped object on each access and build new child wrappers and smart pointers every
 * time. Equality and hash codes follow the wrapped object, so fresh wrappers of the same entity
 * still match, for example when a unit's entity list is searched with `in`.
 */
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiUtilCore

/** An entity, mapped superclass or embeddable of JPA. */
abstract class AbstractJpaOrmEntity : OrmEntity {
  abstract val isEmbeddable: Boolean
  abstract val isMappedSuperclass: Boolean

  override val ormFramework: OrmFramework
    get() = JpaOrmFramework
}

abstract class AbstractJpaOrmEntityAttribute : OrmEntityAttribute {
  override val ormFramework: OrmFramework
    get() = JpaOrmFramework

  /**
   * False when the attribute has no member pointer or its element is gone.
   */
  override val isValid: Boolean
    get() = psiMemberPointer?.element?.isValid == true

  /**
   * Falls back to the null element so callers always get a non-null element, even for a stale
   * member.
   */
  override val navigationElement: PsiElement
    get() = psiMemberPointer?.element ?: PsiUtilCore.NULL_PSI_ELEMENT
}

/** A JPA class read from its annotations, for classes that no persistence unit lists. */
class CustomJpaOrmEntity(val entity: Entity) : AbstractJpaOrmEntity() {
  /**
   * Read once when the wrapper is built, unlike the getters below.
   */
  override val name: String = entity.name
  override val isEmbeddable: Boolean = entity.isEmbeddable
  override val isMappedSuperclass: Boolean = entity.isMappedSuperclass
  /**
   * A new wrapper per attribute on every read; equals below keeps them comparable.
   */
  override val attributes: List<OrmEntityAttribute>
    get() = entity.attributes.map { CustomJpaOrmEntityAttribute(it) }
  override val parent: OrmEntity?
    get() = entity.parent?.let { CustomJpaOrmEntity(it) }
  override val navigationElement: PsiElement
    get() = entity.psiClass
  /**
   * A new pointer on every call.
   */
  override val classPsiPointer: SmartPsiElementPointer<PsiClass>?
    get() = SmartPointerManager.createPointer(entity.psiClass)

  override fun equals(other: Any?): Boolean = other is CustomJpaOrmEntity && other.entity == entity

  override fun hashCode(): Int = entity.hashCode()
}

class CustomJpaOrmEntityAttribute(val attr: EntityAttribute) : AbstractJpaOrmEntityAttribute() {
  override val name: String = attr.name
  override val isId: Boolean = attr.isId
  /**
   * Without a PSI type, the attribute counts as Object.
   */
  override val typeFqn: Fqn
    get() = attr.psiType?.let { Fqn.ofType(it, attr.psiMember, null) } ?: Fqn.OBJECT
  override val associationCardinality: OrmEntityAttribute.AssociationCardinality?
    get() = attr.associationCardinality
  override val isTransient: Boolean = attr.isTransient
  override val isEmbedded: Boolean = attr.isEmbedded
  /**
   * Null when the attribute has no member, which makes isValid false.
   */
  override val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
    get() = attr.psiMember?.let { SmartPointerManager.createPointer(it) }

  override fun equals(other: Any?): Boolean = other is CustomJpaOrmEntityAttribute && other.attr == attr

  override fun hashCode(): Int = attr.hashCode()
}
