/*
 * Supplies JPA persistence units and entities to the generic ORM model. Units are found by walking
 * each module's persistence facets and wrapping each persistence unit in a JpaOrmUnit. The
 * project-wide search filters modules by their source roots, while the per-module search does not.
 * Editing a unit goes through the inherited settings flow, and a changed data source is written
 * back to the facet configuration before the caller's callback runs.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.facet.JpaConfigurationModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmModifiableUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.jpa.model.CustomJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.pu.OrmUnitSettingsDialog
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.getSourceRoots
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass
import org.jetbrains.jps.model.java.JavaSourceRootType

class JpaOrmUnitsProvider : OrmModifiableUnitsProvider(), AbstractJpaOrmProvider {

    override fun getDetectedUnits(project: Project): List<OrmUnit> {
        val units = mutableListOf<OrmUnit>()
        ProjectUtil.getModules(project).forEach { module ->
            val sourceDirs = getSourceRoots(module, JavaSourceRootType.SOURCE)
            val testDirs = getSourceRoots(module, JavaSourceRootType.TEST_SOURCE)

            PersistenceCommonUtil.getAllPersistenceFacets(module).forEach { facet ->
                facet.persistenceUnits.forEach units@{ persistencePackage ->
                    val modelHelper = facet.getEntityMappings(persistencePackage).modelHelper
                    // A unit is skipped when its module has no production source roots and either
                    // no test roots or no persistent entity of its own. For example, a module with
                    // only test roots and one entity of its own is kept, while a module with no
                    // roots at all is always skipped.
                    if (sourceDirs.isEmpty() && (testDirs.isEmpty() || modelHelper.persistentEntities.none { it.module == module })) {
                        return@units
                    } else units.add(JpaOrmUnit(facet, persistencePackage))
                }
            }
        }
        return units
    }

    /**
     * Returns every persistence unit of the module's facets, with no source-root filter.
     */
    override fun getDetectedUnits(module: Module): List<OrmUnit> {
        return PersistenceCommonUtil.getAllPersistenceFacets(module).flatMap { facet ->
            facet.persistenceUnits.map { JpaOrmUnit(facet, it) }
        }
    }

    override fun modifyUnit(
        unit: OrmModifiableUnit,
        focusedComponent: OrmUnitSettingsDialog.FOCUSED_COMPONENT?,
        callback: () -> Any
    ) {
        // The inherited flow gets a wrapped callback, so the data-source update below runs before
        // the caller's callback.
        return super.modifyUnit(unit, focusedComponent) {
            val unitSettings = (unit as? JpaOrmUnit)?.unitSettings
            if (unitSettings != null) {
                // Writes the configuration only when the chosen data source differs from the
                // unit's current one, so an unchanged dialog leaves the facet configuration alone.
                if (unitSettings.defaultDataSourceId != unit.defaultDataSourceId) {
                    JpaConfigurationModel.modifyConfiguration(unit.persistenceFacet) {
                        it.setDataSourceId(unit.persistencePackage, unitSettings.defaultDataSourceId)
                    }
                }
            }
            callback()
        }
    }

    /**
     * Accepts only classes that EntityUtil recognises as entities. createEntity wraps the class in
     * a CustomJpaOrmEntity without checking again.
     */
    override fun canCreateEntity(psiClass: PsiClass): Boolean = EntityUtil.isEntity(psiClass)

    override fun createEntity(psiClass: PsiClass): OrmEntity? {
        return CustomJpaOrmEntity(EntityPsi.getInstance(psiClass))
    }


}
