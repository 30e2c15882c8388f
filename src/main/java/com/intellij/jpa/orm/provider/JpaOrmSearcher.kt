/*
 * Finds JPA entities and persistence units for PSI classes, table names, qualified names and whole
 * projects. Class, table-name, qualified-name and embedded lookups all end in findEntityForClass.
 * That method first tries the class's first persistence role and wraps the role's persistent
 * object as a JpaOrmEntity. With no role, it falls back to a CustomJpaOrmEntity built from the
 * class itself, but only if EntityUtil accepts the class as an entity. Persistence roles also
 * decide the unit and the data source, while listing entities relies on EntitySearch and on an
 * annotation search.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.AbstractOrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.orm.model.JpaOrmEntity
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch

open class JpaOrmSearcher : AbstractOrmSearcher(), AbstractJpaOrmProvider {

    fun isEntity(psiClass: PsiClass): Boolean {
        return EntityUtil.getInstance(psiClass.project).isEntity_(psiClass)
    }

    override fun findEntityForClass(psiClass: PsiClass): OrmEntity? {
        val persistenceRole = PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull()
        return when {
            // If a role exists but has no persistent object, or no role exists and the class is
            // not an entity, the result is null.
            persistenceRole == null && isEntity(psiClass) -> CustomJpaOrmEntity(EntityPsi.getInstance(psiClass))
            else -> persistenceRole?.persistentObject?.let { JpaOrmEntity(it) }
        }
    }

    /**
     * Falls back to wrapping the class directly, so this expression never yields null even when
     * the class is not a recognised entity.
     */
    override fun findOrCreateEmbeddedEntity(psiClass: PsiClass): OrmEntity? = findEntityForClass(psiClass) ?: CustomJpaOrmEntity(EntityPsi.getInstance(psiClass))

    override fun findEntityByTableName(project: Project, module: Module?, tableName: String): OrmEntity? {
        // Searches only the project's production sources, and the found class must still pass
        // findEntityForClass, so a matching table can still give null.
        return EntitySearch.getInstance(project).findByTableName(tableName, module, EntitySearch.SearchScope.PROJECT_PRODUCTION)?.let { findEntityForClass(it) }
    }

    fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? {
        // A given module narrows the class search to that module; without one the whole project
        // scope is searched.
        val scope = module?.let { GlobalSearchScope.moduleScope(module) } ?: GlobalSearchScope.projectScope(project)
        return JavaPsiFacade.getInstance(project).findClass(fqn.externalFullName, scope)?.let { findEntityForClass(it) }
    }


    override fun hasAnyEntity(project: Project, module: Module?): Boolean {
        // The Entity annotation class is resolved in all scope, libraries included; if it cannot
        // be found, the method returns false without searching.
        val entityClass = (JpaEntityAnnotation.Entity.getFqn(project, null)
            .let { JavaPsiFacade.getInstance(project).findClass(it, GlobalSearchScope.allScope(project)) } ?: return false)
        // any() stops at the first annotated class found in the module or project scope.
        return AnnotatedElementsSearch.searchPsiClasses(entityClass, module?.let { GlobalSearchScope.moduleScope(module) }
            ?: GlobalSearchScope.projectScope(project)).asIterable().any()
    }

    override fun findEntityClasses(project: Project, scope: GlobalSearchScope): Sequence<PsiClass>? {
        // Always returns a sequence even though the signature allows null.
        return EntitySearch.getInstance(project).getEntitiesQuery(scope, null).asIterable().asSequence()
    }


    override fun findAllEntities(project: Project): List<OrmEntity> {
        // Unlike findEntityForClass, every project entity is wrapped as a CustomJpaOrmEntity here,
        // and persistence roles are not consulted.
        return EntitySearch.getInstance(project).projectEntities.map { CustomJpaOrmEntity(EntityPsi.getInstance(it)) }
    }

    override fun findEmbeddedEntityOwner(ormEntity: OrmEntity): Map<OrmEntity, OrmEntityAttribute> {
        // Only embeddable JPA entities can have owners, so any other entity gives an empty map.
        if (ormEntity !is AbstractJpaOrmEntity) return mapOf()
        if (!ormEntity.isEmbeddable) return mapOf()
        val hierarchy = mutableMapOf<OrmEntity, OrmEntityAttribute>()
        // An unresolvable class pointer, or a missing project, ends the lookup with an empty map.
        val entityFqn = ormEntity.classPsiPointer?.element?.let { Fqn.ofClass(it) } ?: return emptyMap()
        // Checks every attribute of every entity in every JPA ORM unit of the project. Because the
        // map is keyed by entity, an owner that embeds this type through several attributes keeps
        // only the last one visited.
        OrmUnitsProvider.getForFramework(JpaOrmFramework).getUnits(ormEntity.classPsiPointer?.project ?: return emptyMap()).forEach { ormUnit ->
            ormUnit.entities.forEach { entity ->
                entity.attributes.forEach { attr ->
                    if (attr.isEmbedded && attr.typeFqn == entityFqn) {
                        hierarchy[entity] = attr
                    }
                }
            }
        }
        return hierarchy
    }


    override fun findOrmUnitForPsiClass(psiClass: PsiClass): OrmUnit? {
        // The first persistence role picks the unit; with no role the superclass lookup decides.
        return PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull()?.let {
            JpaOrmUnit(it.facet, it.persistenceUnit)
        } ?: super.findOrmUnitForPsiClass(psiClass)
    }

    override fun findAssociatedDataSourceId(ormEntity: OrmEntity): String? {
        val psiClass = ormEntity.classPsiPointer?.element ?: return null
        // A class that no longer resolves or has no persistence role has no associated data
        // source.
        val persistenceRole = PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull() ?: return null
        return persistenceRole.facet.getDataSourceId(persistenceRole.persistenceUnit)
    }


}
