package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.model.OrmUnitSettings
import com.intellij.jpa.jpb.model.orm.pu.OrmUnitSettingsDialog
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

/** An extension that serves one ORM framework. */
interface OrmFrameworkAware {
  val framework: OrmFramework
}

/** Lists the units of one ORM framework in a project. */
abstract class OrmUnitsProvider : OrmFrameworkAware {
  abstract fun getDetectedUnits(project: Project): List<OrmUnit>

  abstract fun getDetectedUnits(module: Module): List<OrmUnit>

  fun getUnits(project: Project): List<OrmUnit> = getDetectedUnits(project)

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName.create<OrmUnitsProvider>("com.intellij.javaee.jpa.ormUnitsProvider")

    fun getForFramework(framework: OrmFramework): OrmUnitsProvider = EP_NAME.extensionList.first { it.framework == framework }
  }
}

/** Units provider whose units the user can edit and whose entities can be created from classes. */
abstract class OrmModifiableUnitsProvider : OrmUnitsProvider() {
  /** Lets the user edit the unit's settings (the data source), then runs the callback, edited or cancelled. */
  open fun modifyUnit(unit: OrmModifiableUnit, focusedComponent: OrmUnitSettingsDialog.FOCUSED_COMPONENT?, callback: () -> Any) {
    Messages.showInputDialog(null, "Data source", unit.name, null, unit.defaultDataSourceId, null)
      ?.let { unit.unitSettings = OrmUnitSettings(it.ifEmpty { null }) }
    callback()
  }

  abstract fun canCreateEntity(psiClass: PsiClass): Boolean

  abstract fun createEntity(psiClass: PsiClass): OrmEntity?
}

/** Finds the entities of one ORM framework. */
interface OrmSearcher : OrmFrameworkAware {
  fun findEntityForClass(psiClass: PsiClass): OrmEntity?
  fun findOrCreateEmbeddedEntity(psiClass: PsiClass): OrmEntity?
  fun findEntityByTableName(project: Project, module: Module?, tableName: String): OrmEntity?
  fun hasAnyEntity(project: Project, module: Module?): Boolean
  fun findEntityClasses(project: Project, scope: GlobalSearchScope): Sequence<PsiClass>?
  fun findAllEntities(project: Project): List<OrmEntity>

  /** The entities that embed the embeddable, with the embedding attribute. */
  fun findEmbeddedEntityOwner(ormEntity: OrmEntity): Map<OrmEntity, OrmEntityAttribute>
  fun findOrmUnitForPsiClass(psiClass: PsiClass): OrmUnit?
  fun findAssociatedDataSourceId(ormEntity: OrmEntity): String?
  fun findOrmUnitForEntity(ormEntity: OrmEntity): OrmUnit?

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName.create<OrmSearcher>("com.intellij.javaee.jpa.ormSearcher")

    fun getForFramework(framework: OrmFramework): OrmSearcher = EP_NAME.extensionList.first { it.framework == framework }
  }
}

abstract class AbstractOrmSearcher : OrmSearcher {
  override fun findOrmUnitForPsiClass(psiClass: PsiClass): OrmUnit? = findEntityForClass(psiClass)?.let { findOrmUnitForEntity(it) }

  override fun findOrmUnitForEntity(ormEntity: OrmEntity): OrmUnit? {
    val project = ormEntity.classPsiPointer?.project ?: return null
    return OrmUnitsProvider.getForFramework(framework).getUnits(project).firstOrNull { ormEntity in it.entities }
  }
}

/** How the entities of one ORM framework map to tables and columns. */
interface OrmMappingProvider : OrmFrameworkAware {
  fun getSchemaName(ormEntity: OrmEntity): String?
  fun getTableName(ormEntity: OrmEntity): String?

  /** The type an attribute refers to: the element type of a collection, else the attribute's type. */
  fun getAttributeTargetType(ormEntity: OrmEntity, ormAttribute: OrmEntityAttribute): Fqn = ormAttribute.typeFqn.inner
  fun getIdAttributes(project: Project, ormEntity: OrmEntity): List<OrmEntityAttribute>
  fun getColumnName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String?
  fun getColumnTableName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String?

  /** The table and column to show for the attribute of the entity: the column's own table (empty: none), else the entity's. */
  fun getNavigationTableAndColumnNames(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?, from: OrmEntity?,
                                       sourceEmbeddedName: String?): Pair<String?, String?>? {
    val column = getColumnName(ormAttribute, ormEntity) ?: return null
    return (getColumnTableName(ormAttribute, ormEntity)?.ifEmpty { null } ?: ormEntity?.let { getTableName(it) }) to column
  }
  fun getColumnAttributes(project: Project, ormEntity: OrmEntity, dbType: DbType): List<OrmEntityAttribute>
  fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): List<OrmEntityAttribute>

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName.create<OrmMappingProvider>("com.intellij.javaee.jpa.ormMappingProvider")

    fun findForFramework(framework: OrmFramework): OrmMappingProvider? = EP_NAME.extensionList.firstOrNull { it.framework == framework }
  }
}
