/*
 * Converts generic OrmEntity and OrmEntityAttribute objects into JPA database mapping details:
 * schema, physical table and column names, ID and generator-view attributes, navigation targets,
 * and a reverse lookup from column name to attribute. Most methods first resolve the jpab model
 * entity or attribute through OrmUtil and read the mapping from it. Logical names then pass
 * through a PhysicalNamingStrategy found from the ORM unit, module or project. When an argument is
 * not a JPA-specific type, or no model object is found, methods fall back to the
 * OrmMappingProvider defaults, null, or an empty list.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.type
import com.intellij.jpa.model.common.persistence.mapping.AttributeWithColumn
import com.intellij.jpa.model.common.persistence.mapping.ElementCollection
import com.intellij.jpa.orm.model.JpaOrmEntity
import com.intellij.jpa.orm.model.JpaOrmEntityAttribute
import com.intellij.openapi.project.Project
import com.intellij.persistence.model.PersistentEntity

/**
 * JPA framework implementation of OrmMappingProvider for core jpab.
 *
 * Provides access to jpab-specific features not available via generic OrmEntity API:
 * - Table naming with correct naming strategy (getTableName)
 * - Schema name and target type resolution (getSchemaName, getAttributeTargetType)
 * - ID attribute and column resolution (getIdAttributes, getColumnName, getColumnTableName)
 * - Attribute override handling for navigation (getNavigationTableAndColumnNames)
 * - Reverse search from DB column names to ORM attributes (findOrmAttributeForColumn)
 * - Generator view column attributes (getColumnAttributes)
 */
open class JpaOrmMappingProvider : AbstractJpaOrmProvider, OrmMappingProvider {

    // ==================================================================================
    // Entity-level mapping
    // ==================================================================================

    override fun getSchemaName(ormEntity: OrmEntity): String? {
        // Returns null when the ORM entity has no model entity.
        val uiEntity = OrmUtil.getEntityByOrmEntity(ormEntity)
        return uiEntity?.schema
    }

    override fun getTableName(ormEntity: OrmEntity): String? {
        // Mapped superclasses, embeddables and non-AbstractJpaOrmEntity inputs have no table of
        // their own, so they get null.
        if (ormEntity is AbstractJpaOrmEntity && !ormEntity.isMappedSuperclass && !ormEntity.isEmbeddable) {
            // Picks the logical name. A PSI-backed entity reads it from its class through
            // EntityUtil.getTable, which gives null if the class pointer no longer resolves. A
            // custom entity uses its stored table. Anything else uses the entity name.
            val tableName: String? = when {
                ormEntity is JpaOrmEntity && ormEntity.persistentEntity is PersistentEntity ->
                    ormEntity.classPsiPointer?.element?.let { EntityUtil.getTable(it, true) }
                ormEntity is CustomJpaOrmEntity -> ormEntity.entity.table
                else -> ormEntity.name
            }

            val framework = OrmSearcher.getForFramework(this.framework)

            // Looks for a strategy in this order: the ORM unit's naming strategy, then the
            // entity's module, then the module of the entity's class PSI.
            val naming = framework.findOrmUnitForEntity(ormEntity)?.namingStrategy
                ?: ormEntity.module?.let { PhysicalNamingStrategy.getInstance(it.project, it) }
                ?: ormEntity.classPsiPointer?.element?.let {
                    PhysicalNamingStrategy.getInstance(it.project, it.module())
                }

            // Without a strategy the logical name is returned unchanged, and that includes null.
            return naming?.toTableName(tableName) ?: tableName
        }
        return null
    }

    // ==================================================================================
    // Attribute-level target type
    // ==================================================================================

    override fun getAttributeTargetType(ormEntity: OrmEntity, ormAttribute: OrmEntityAttribute): Fqn {
        // Only a JPA entity paired with a JPA attribute gets special handling.
        if (ormEntity !is JpaOrmEntity || ormAttribute !is JpaOrmEntityAttribute) {
            return super<OrmMappingProvider>.getAttributeTargetType(ormEntity, ormAttribute)
        }
        val attr = ormAttribute.attribute
        // An attribute declared on this entity's own persistent object keeps the default target
        // type. Other attributes are typed from their PSI member, with the entity's class passed
        // to Fqn.ofType as the context.
        if (attr.persistentObject == ormEntity.persistentEntity) {
            return super<OrmMappingProvider>.getAttributeTargetType(ormEntity, ormAttribute)
        }
        ormAttribute.psiMemberPointer?.element?.let { member ->
            val type = member.type!!
            return Fqn.ofType(type, member, ormEntity.persistentEntity.clazz.value)
        }
        return super<OrmMappingProvider>.getAttributeTargetType(ormEntity, ormAttribute)
    }

    // ==================================================================================
    // Cross-entity ID attribute resolution
    // ==================================================================================

    override fun getIdAttributes(project: Project, ormEntity: OrmEntity): List<OrmEntityAttribute> {
        val uiEntity = OrmUtil.getEntityByOrmEntity(ormEntity) ?: return emptyList()
        // IDs found on mapped superclasses and the owner are preferred. If the manager is missing
        // or none of those attributes is an ID, the entity's own idAttributes are used.
        val ids = JpabGeneratorManager.getInstance(project)?.getMappedSuperClassAndOwnerAttributes(uiEntity)
            ?.filter { it?.isId == true }
            ?.takeIf { it.isNotEmpty() }
            ?: uiEntity.idAttributes
        // Throws on a null element in the chosen list.
        return ids.map { CustomJpaOrmEntityAttribute(it!!) }
    }

    // ==================================================================================
    // Cross-entity column resolution
    // ==================================================================================

    override fun getColumnName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? {
        // A null ormEntity gives a null uiEntity, which is passed on to getColumn as is.
        val uiEntity = ormEntity?.let { OrmUtil.getEntityByOrmEntity(it) }
        val uiAttribute = OrmUtil.getEntityAttributeByOrmEntityAttributes(ormAttribute) ?: return null
        val col = uiAttribute.getColumn(uiEntity) ?: return null
        // Shares the naming conversion with the override paths of
        // getNavigationTableAndColumnNames.
        return toPhysicalColumnName(ormAttribute, col)
    }

    override fun getColumnTableName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? {
        // Non-JPA attributes have no resolvable column table.
        if (ormAttribute !is JpaOrmEntityAttribute) return null
        val attr = ormAttribute.attribute
        return when (attr) {
            is AttributeWithColumn -> {
                val psiManager = attr.psiManager
                val naming = PhysicalNamingStrategy.getInstance(psiManager.project, ormEntity?.module)
                // Yields a name only when the column explicitly names a table. Otherwise the
                // result is null.
                attr.column.table.value?.let { naming.toTableName(it) }
            }
            is ElementCollection -> {
                val uiEntity = ormEntity?.let { OrmUtil.getEntityByOrmEntity(it) }
                val uiAttribute = OrmUtil.getEntityAttributeByOrmEntityAttributes(ormAttribute) ?: return null
                // An element collection's columns belong to its collection table, so that table's
                // name is converted.
                val table = uiAttribute.getCollectionTable(uiEntity) ?: return null
                val psiManager = attr.psiManager
                val naming = PhysicalNamingStrategy.getInstance(psiManager.project, ormEntity?.module)
                naming.toTableName(table.name)
            }
            else -> null
        }
    }

    /**
     * Resolves the table and column names used for navigation.
     *
     * For an attribute reached through an embedded attribute, an attribute override on that
     * embedded attribute replaces the column name. When navigating from another entity, the
     * entity's own attribute override replaces the column name, and with JOINED inheritance the
     * table of the class declaring the attribute is used.
     */
    override fun getNavigationTableAndColumnNames(
        ormAttribute: OrmEntityAttribute,
        ormEntity: OrmEntity?,
        from: OrmEntity?,
        sourceEmbeddedName: String?
    ): Pair<String?, String?>? {
        // The default is computed first because its table is reused by every branch below.
        val defaultResult = super<OrmMappingProvider>.getNavigationTableAndColumnNames(ormAttribute, ormEntity, from, sourceEmbeddedName)
        val defaultTable = defaultResult?.first
        if (sourceEmbeddedName != null && ormEntity != null) {
            // Only the first segment of a dotted path identifies the embedded attribute on the
            // entity; for example, "address.street" gives "address".
            val embeddedRoot = sourceEmbeddedName.substringBefore(".")
            val embeddedAttr = ormEntity.attributes.find { it.name == embeddedRoot }
            if (embeddedAttr != null) {
                // An override on the embedded attribute, keyed by this attribute's name, replaces
                // only the column. The table stays the default.
                OrmUtil.getEntityAttributeByOrmEntityAttributes(embeddedAttr)?.getAttributeOverride(ormAttribute.name)?.column?.let { column ->
                    toPhysicalColumnName(ormAttribute, column)?.let { columnName ->
                        return defaultTable to columnName
                    }
                }
            }
            // Also reached when no embedded attribute matches the root name.
            return defaultResult
        } else if (from != null && ormEntity != null && from != ormEntity) {
            val uiEntity = OrmUtil.getEntityByOrmEntity(ormEntity)
            // Walks up the parents until an inheritance type is found. The loop stops when the
            // current entity is not a persistent entity, so a non-persistent parent's type is
            // read, but nothing above it.
            var strategy = uiEntity?.inheritanceType
            var current = uiEntity
            while (current != null && strategy == null && current.isPersistentEntity) {
                current = current.getParent()
                strategy = current?.inheritanceType
            }

            val joinTableName =
                if (strategy == Entity.InheritanceType.JOINED) {
                    // With JOINED inheritance the column sits in the table of the class that
                    // declares the member, not in the subclass table.
                    val member = ormAttribute.psiMemberPointer?.element
                    member?.containingClass?.let { EntityUtil.getTable(it, true) }
                } else null

            val table = joinTableName ?: defaultTable
            // The entity's own attribute override wins for the column, paired with the table
            // chosen above.
            OrmUtil.getEntityByOrmEntity(ormEntity)?.getAttributeOverride(ormAttribute.name)?.column?.let { column ->
                toPhysicalColumnName(ormAttribute, column)?.let { columnName ->
                    return table to columnName
                }

            }
            // A null default yields null even when a JOINED table was found.
            defaultResult ?: return null
            return table to defaultResult.second
        } else {
            return defaultResult
        }
    }


    // ==================================================================================
    // Generator view columns
    // ==================================================================================

    override fun getColumnAttributes(
        project: Project,
        ormEntity: OrmEntity,
        dbType: DbType
    ): List<OrmEntityAttribute> {
        val uiEntity = OrmUtil.getEntityByOrmEntity(ormEntity) ?: return emptyList()
        // Without a generator manager the entity's ORM attributes are returned as they are.
        // Without a model entity the result is empty.
        val manager = JpabGeneratorManager.getInstance(project) ?: return ormEntity.attributes
        return manager.getTableAttributes(uiEntity, dbType).map { CustomJpaOrmEntityAttribute(it!!) }
    }

    // ==================================================================================
    // Reverse search: DB column name -> ORM attributes
    // ==================================================================================

    override fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): List<OrmEntityAttribute> {
        val uiEntity = OrmUtil.getEntityByOrmEntity(ormEntity) ?: return emptyList()
        // A direct column match returns a single-element list.
        uiEntity.getAttributeByColumnName(columnName, true)?.let {
            return listOf(CustomJpaOrmEntityAttribute(it))
        }

        // Otherwise each embedded attribute is searched. The first embeddable with a match returns
        // two elements: the embedded attribute, then its inner attribute.
        uiEntity.allAttributes.forEach { attr ->
            if (!attr.isEmbedded) return@forEach
            val embeddable = attr.type as? Entity ?: return@forEach
            val embeddedAttr = embeddable.getAttributeByColumnName(columnName, true) ?: return@forEach
            return listOf(CustomJpaOrmEntityAttribute(attr!!), CustomJpaOrmEntityAttribute(embeddedAttr))
        }

        return emptyList()
    }

    /**
     * Returns the underlying jpab model Entity for the given OrmEntity, or null.
     */
    fun getEntityModel(ormEntity: OrmEntity): Entity? {
        // Resolves from the class PSI directly through EntityPsi, rather than through OrmUtil.
        return ormEntity.classPsiPointer?.element?.let { EntityPsi.getInstance(it) }
    }

    // ==================================================================================
    // Helpers
    // ==================================================================================

    /**
     * Returns physical column name if naming strategy is available
     */
    private fun toPhysicalColumnName(ormAttribute: OrmEntityAttribute, logicalName: String): String? {
        val uiAttribute = (ormAttribute as? JpaOrmEntityAttribute)?.attribute
        // The project comes from the JPA attribute's PSI manager, else from the member pointer.
        // With neither, the logical name is returned unchanged.
        val project = uiAttribute?.psiManager?.project
            ?: ormAttribute.psiMemberPointer?.project
            ?: return logicalName
        val module = ormAttribute.psiMemberPointer?.element?.module()
        // The module may be null when the member pointer does not resolve, and it is passed on as
        // is.
        val naming = PhysicalNamingStrategy.getInstance(project, module) ?: return logicalName
        return naming.toColumnName(logicalName)
    }
}
