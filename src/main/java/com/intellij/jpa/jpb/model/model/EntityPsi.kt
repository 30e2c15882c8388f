/*
 * Adapts a class's persistence model to the Entity and EntityAttribute interfaces. The persistent
 * object comes from the class's first persistence role, falling back to its JAM entity,
 * mapped-superclass or embeddable annotation. getInstance always builds an EntityPsi, even when no
 * object is found. find returns null for a class the model does not know, and getParent uses it to
 * climb the superclass chain for inherited attributes. Attribute wrappers are created on each call
 * and compare equal by their underlying attribute.
 */
package com.intellij.jpa.jpb.model.model

import com.intellij.jam.JamService
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute.AssociationCardinality
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl
import com.intellij.jpa.model.annotations.mapping.EntityImpl
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl
import com.intellij.jpa.model.common.persistence.mapping.ElementCollection
import com.intellij.jpa.model.common.persistence.mapping.Embedded
import com.intellij.jpa.model.common.persistence.mapping.Transient
import com.intellij.jpa.util.JpaUtil
import com.intellij.persistence.model.PersistentAttribute
import com.intellij.persistence.model.PersistentEmbeddable
import com.intellij.persistence.model.PersistentEntity
import com.intellij.persistence.model.PersistentObject
import com.intellij.persistence.model.PersistentRelationshipAttribute
import com.intellij.persistence.model.PersistentSuperclass
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType
import com.intellij.jpa.model.common.persistence.mapping.Entity as JpaEntity

/** An [Entity] over the persistence model of a class: its unit's merged mapping, else its annotations. */
class EntityPsi private constructor(private val psiClass: PsiClass, val persistentObject: PersistentObject?) : Entity {
  override fun getPsiClass(): PsiClass = psiClass

  /**
   * Falls back to the class's simple name, then to an empty string.
   */
  override fun getName(): String = (persistentObject as? PersistentEntity)?.name?.value ?: psiClass.name ?: ""

  private val table get() = (persistentObject as? PersistentEntity)?.objectModelHelper?.table

  override fun getTable(): String? = table?.tableName?.value

  /**
   * An empty schema value is reported as null.
   */
  override fun getSchema(): String? = table?.schema?.value?.ifEmpty { null }

  /**
   * Maps by constant name, so valueOf throws if the model reports a name outside the three
   * declared here.
   */
  override fun getInheritanceType(): Entity.InheritanceType? = (persistentObject as? PersistentEntity)?.let { entity ->
    entity.objectModelHelper.getInheritanceType(entity)?.let { Entity.InheritanceType.valueOf(it.name) }
  }

  override fun isPersistentEntity(): Boolean = persistentObject is PersistentEntity

  override fun isEmbeddable(): Boolean = persistentObject is PersistentEmbeddable

  override fun isMappedSuperclass(): Boolean = persistentObject is PersistentSuperclass

  /**
   * Only a superclass that the model knows counts as a parent. If the direct superclass is not
   * persistent, the chain stops there, even when a grandparent is.
   */
  override fun getParent(): Entity? = psiClass.superClass?.let { find(it) }

  override fun getAttributeOverride(attributeName: String): Entity.AttributeOverride? =
    (persistentObject as? JpaEntity)?.attributeOverrides?.firstOrNull { it.name.value == attributeName }
      ?.let { o -> Entity.AttributeOverride { o.column?.name?.value } }

  /**
   * New wrappers are built on each call. With no persistent object, the list is empty.
   */
  override fun getAttributes(): List<EntityAttribute> =
    persistentObject?.objectModelHelper?.attributes?.map { EntityAttributePsi(it, this) } ?: emptyList()

  /**
   * The class's own attributes come first, followed by those of each ancestor.
   */
  override fun getAllAttributes(): List<EntityAttribute> = attributes + (parent?.allAttributes ?: emptyList())

  override fun getIdAttributes(): List<EntityAttribute> = allAttributes.filter { it.isId }

  /**
   * Columns are resolved with this entity's overrides. Attributes with a null column never match.
   */
  override fun getAttributeByColumnName(columnName: String, ignoreCase: Boolean): EntityAttribute? =
    allAttributes.firstOrNull { it.getColumn(this).equals(columnName, ignoreCase) }

  /**
   * Equality uses only the class, so instances from getInstance and find for the same class are
   * equal.
   */
  override fun equals(other: Any?): Boolean = other is EntityPsi && other.psiClass == psiClass

  override fun hashCode(): Int = psiClass.hashCode()

  companion object {
    // Always returns an instance. For an unmapped class, isPersistentEntity is false and the
    // attribute list is empty.
    @JvmStatic
    fun getInstance(psiClass: PsiClass): EntityPsi = EntityPsi(psiClass, findPersistentObject(psiClass))

    /** The entity of a class that the persistence model knows, or null. */
    fun find(psiClass: PsiClass): EntityPsi? = findPersistentObject(psiClass)?.let { EntityPsi(psiClass, it) }

    private fun findPersistentObject(psiClass: PsiClass): PersistentObject? =
      PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull()?.persistentObject
      ?: JamService.getJamService(psiClass.project).getJamElement<PersistentObject>(
        psiClass, EntityImpl.ENTITY_META, MappedSuperclassImpl.MAPPED_SUPERCLASS_META, EmbeddableImpl.EMBEDDABLE_META)
  }
}

/**
 * The owner supplies the collection-table prefix when no entity is passed.
 */
private class EntityAttributePsi(val attribute: PersistentAttribute, val owner: Entity) : EntityAttribute {
  override fun getName(): String = attribute.name.value ?: ""

  override fun isId(): Boolean = attribute.attributeModelHelper.isIdAttribute

  override fun isTransient(): Boolean = attribute is Transient

  override fun isEmbedded(): Boolean = attribute is Embedded

  /**
   * Maps by constant name to the ORM cardinality enum.
   */
  override fun getAssociationCardinality(): AssociationCardinality? =
    JpaUtil.getAttributeType(attribute).relationshipType?.let { AssociationCardinality.valueOf(it.name) }

  override fun getPsiMember(): PsiMember? = attribute.psiMember

  override fun getPsiType(): PsiType? = attribute.psiType

  /**
   * The column is chosen in this order: null for an embedded or transient attribute; the given
   * entity's override; the first mapped column that has a value; null for a relationship or
   * element collection; otherwise the attribute name. For example, a price field with no mapping
   * gives "price".
   */
  override fun getColumn(entity: Entity?): String? {
    if (isEmbedded || isTransient) return null
    entity?.getAttributeOverride(name)?.column?.let { return it }
    attribute.attributeModelHelper.mappedColumns.firstNotNullOfOrNull { it.value }?.let { return it }
    return if (attribute is PersistentRelationshipAttribute || attribute is ElementCollection) null else name
  }

  override fun getCollectionTable(entity: Entity?): EntityAttribute.CollectionTable? =
    if (attribute is ElementCollection) EntityAttribute.CollectionTable { (entity ?: owner).name + "_" + name } else null

  override fun getAttributeOverride(attributeName: String): Entity.AttributeOverride? =
    (attribute as? AttributeBaseImpl)?.attributeOverrides?.firstOrNull { it.name.value == attributeName }
      ?.let { o -> Entity.AttributeOverride { o.column?.name?.value } }

  /**
   * For an embedded attribute, returns the EntityPsi of its resolved class, or null when the type
   * is not a class type. Otherwise returns the PsiType.
   */
  override fun getType(): Any? =
    if (attribute is Embedded) attribute.psiType?.let { (it as? com.intellij.psi.PsiClassType)?.resolve() }?.let { EntityPsi.getInstance(it) }
    else attribute.psiType

  override fun equals(other: Any?): Boolean = other is EntityAttributePsi && other.attribute == attribute

  override fun hashCode(): Int = attribute.hashCode()
}
