package com.intellij.jpa.jpb.model.util

import com.intellij.javaee.JavaeeIcons
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import javax.swing.Icon

/** Finds the units and entities of an ORM framework for source elements, and the generators' model behind them. */
object OrmUtil {
  fun getOrmUnitForPsiFile(framework: OrmFramework, file: PsiFile): OrmUnit? =
    OrmUnitsProvider.getForFramework(framework).getUnits(file.project).firstOrNull { unit ->
      unit.entities.any { it.navigationElement.containingFile == file }
    }

  fun getOrmUnitForPsiClass(framework: OrmFramework, psiClass: PsiClass): OrmUnit? =
    OrmSearcher.getForFramework(framework).findOrmUnitForPsiClass(psiClass)

  fun getOrmEntityForPsiClass(framework: OrmFramework, psiClass: PsiClass): OrmEntity? =
    OrmSearcher.getForFramework(framework).findEntityForClass(psiClass)

  /** The store of the data source that the entity's unit uses, or null when it has none. */
  fun getAssociatedDataStore(entity: OrmEntity): AbstractRdbmsStore? {
    val id = OrmSearcher.getForFramework(entity.ormFramework).findAssociatedDataSourceId(entity) ?: return null
    return object : AbstractRdbmsStore() {
      override fun getId(): String = id
    }
  }

  /** The store of the data source that the unit uses, or null when it has none. */
  fun getAssociatedDataStore(@Suppress("UNUSED_PARAMETER") project: Project, unit: OrmUnit): AbstractRdbmsStore? {
    val id = unit.getDefaultDataSourceId() ?: return null
    return object : AbstractRdbmsStore() {
      override fun getId(): String = id
    }
  }

  fun getEntityByOrmEntity(ormEntity: OrmEntity): Entity? =
    (ormEntity as? CustomJpaOrmEntity)?.entity ?: ormEntity.classPsiPointer?.element?.let { EntityPsi.getInstance(it) }

  fun getEntityAttributeByOrmEntityAttributes(ormAttribute: OrmEntityAttribute): EntityAttribute? {
    if (ormAttribute is CustomJpaOrmEntityAttribute) return ormAttribute.attr
    val member = ormAttribute.psiMemberPointer?.element ?: return null
    val entity = member.containingClass?.let { EntityPsi.getInstance(it) } ?: return null
    return entity.attributes.firstOrNull { it.name == ormAttribute.name }
  }

  /** The icon of an attribute in the ORM views: an id's, or a plain attribute's. */
  fun getOrmAttributeIcon(attribute: OrmEntityAttribute): Icon? =
    if (attribute.isId) JavaeeIcons.ID_ATTRIBUTE_ICON else JavaeeIcons.ATTRIBUTE_ICON
}
