package com.intellij.jpa.jpb.model.orm.structuretw

import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import javax.swing.Icon

/**
 * A row of the logical structure: an attribute of the entity, inherited [from] a superclass entity when given, or reached
 * through the embedded attribute [sourceEmbeddedName] (a dotted path) of the entity.
 */
open class OrmEntityAttributeLogicalModel(
  val entity: OrmEntity,
  val attribute: OrmEntityAttribute,
  val from: OrmEntity? = null,
  val sourceEmbeddedName: String? = null,
)

/** An association attribute as a node whose children are the attributes of the entity it refers to. */
class OrmEntityAssociationAttribute(val attribute: OrmEntityAttribute, val typeEntity: OrmEntity) : OrmEntity by typeEntity

/** The plain presentation of an attribute row: its name, an attribute icon, and its kind. */
class OrmEntityAttributeLogicalModelPresentationProvider {
  fun getName(model: OrmEntityAttributeLogicalModel): String = model.attribute.name

  fun getIcon(model: OrmEntityAttributeLogicalModel): Icon = JpaIcons.EntityAttribute

  fun getTypeName(model: OrmEntityAttributeLogicalModel): String = when {
    model.attribute.isId -> "identifier"
    model.attribute.isEmbedded -> "embedded attribute"
    model.attribute.associationCardinality != null -> "association"
    else -> "attribute"
  }
}
