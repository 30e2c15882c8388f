package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute.AssociationCardinality
import com.intellij.openapi.project.Project

/** What the generators take from an entity: its attributes with those of its superclasses, and those stored in its table. */
class JpabGeneratorManager {
  fun getMappedSuperClassAndOwnerAttributes(entity: Entity): List<EntityAttribute?>? = entity.allAttributes

  /** The attributes with a column in the entity's table: no transient ones, no collections. */
  fun getTableAttributes(entity: Entity, dbType: DbType): List<EntityAttribute?> = entity.allAttributes.filter {
    !it.isTransient && it.associationCardinality.let { c -> c == null || c == AssociationCardinality.MANY_TO_ONE || c == AssociationCardinality.ONE_TO_ONE }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpabGeneratorManager? = project.getService(JpabGeneratorManager::class.java)
  }
}
