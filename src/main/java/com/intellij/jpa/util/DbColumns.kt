package com.intellij.jpa.util

import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute

/**
 * The database column of the attribute in the data source of the entity's unit: the table and column the mapping gives
 * (names compared ignoring case, as unquoted names are), or null when the mapping or the database has none.
 */
fun getDbColumn(entity: OrmEntity, attribute: OrmEntityAttribute, from: OrmEntity? = null, sourceEmbeddedName: String? = null): DbColumn? {
  val project = entity.classPsiPointer?.project ?: return null
  val mapping = OrmMappingProvider.findForFramework(entity.ormFramework) ?: return null
  val (tableName, columnName) = mapping.getNavigationTableAndColumnNames(attribute, entity, from, sourceEmbeddedName) ?: return null
  if (tableName == null || columnName == null) return null
  val dataSourceId = OrmSearcher.getForFramework(entity.ormFramework).findAssociatedDataSourceId(entity) ?: return null
  val dataSource = DbPsiFacade.getInstance(project).findDataSource(dataSourceId) ?: return null
  val schema = mapping.getSchemaName(entity)
  val table = DasUtil.getTables(dataSource).find {
    it.name.equals(tableName, true) && (schema == null || DasUtil.getSchema(it).equals(schema, true))
  } ?: return null
  return DasUtil.getColumns(table).find { it.name.equals(columnName, true) } as? DbColumn
}
