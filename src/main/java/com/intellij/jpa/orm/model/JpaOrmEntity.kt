/*
 * Wraps a JPA persistent object (an entity, embeddable or mapped superclass) as an ORM-model
 * entity. The name and the embeddable and mapped-superclass flags are fixed at construction. The
 * class pointer, navigation element, attributes and parent are worked out again from the object's
 * class on every read. Attributes are each wrapped in JpaOrmEntityAttribute, and the parent comes
 * from the superclass through the JPA framework's OrmSearcher. Equality and hashing use only the
 * wrapped object.
 */
package com.intellij.jpa.orm.model

import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.openapi.module.Module
import com.intellij.persistence.model.PersistentEmbeddable
import com.intellij.persistence.model.PersistentEntity
import com.intellij.persistence.model.PersistentObject
import com.intellij.persistence.model.PersistentSuperclass
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiUtilCore

class JpaOrmEntity(val persistentEntity: PersistentObject) : AbstractJpaOrmEntity() {

  /**
   * Entities use their declared entity name; other kinds use the simple class name, or "anonymous"
   * when no class resolves. For example, an embeddable for class Address is named "Address".
   */
  override val name: String = if (persistentEntity is PersistentEntity) {
    persistentEntity.name?.value!!
  }
  else {
    persistentEntity.clazz?.value?.name ?: "anonymous"
  }

  override val isEmbeddable: Boolean = persistentEntity is PersistentEmbeddable

  override val isMappedSuperclass: Boolean = persistentEntity is PersistentSuperclass

  /**
   * A new smart pointer is created on each read; the value is null when the class does not
   * resolve.
   */
  override val classPsiPointer: SmartPsiElementPointer<PsiClass>?
    get() = persistentEntity.clazz?.value?.let { SmartPointerManager.createPointer(it) }

  fun isValid(): Boolean = persistentEntity.clazz?.value?.isValid ?: false

  /**
   * Falls back to the PSI null element, so callers always get a non-null element.
   */
  override val navigationElement: PsiElement
    get() = persistentEntity.clazz?.value ?: PsiUtilCore.NULL_PSI_ELEMENT

  override val attributes: List<OrmEntityAttribute>
    get() = persistentEntity.objectModelHelper.attributes.map { JpaOrmEntityAttribute(it) }

  /**
   * Only the direct superclass is looked up; the searcher's result, null included, is returned as
   * it is.
   */
  override val parent: OrmEntity?
    get() = classPsiPointer?.element?.superClass?.let {
      OrmSearcher.getForFramework(JpaOrmFramework).findEntityForClass(it)
    }

  val module: Module?
    get() = persistentEntity.module

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass rejects subclasses, which keeps equals symmetric.
    if (javaClass != other?.javaClass) return false

    other as JpaOrmEntity

    return persistentEntity == other.persistentEntity
  }

  override fun hashCode(): Int {
    return persistentEntity.hashCode()
  }
}
