/*
 * Presents one persistence unit of a persistence facet as a modifiable ORM unit of the JPA
 * framework. Display names and the identifying-element pointer are computed once at construction,
 * from the facet's module and the package. The entity-mappings helper is also captured once, and
 * detectedEntities reads its current lists on each access. The data source id and naming strategy
 * are read from the facet per package, and the data source is written back only when the facet is
 * modifiable. Equality and hashing use only the persistence package.
 */
package com.intellij.jpa.orm.model

import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.persistence.PersistenceHelper
import com.intellij.persistence.facet.ModifiablePersistenceFacet
import com.intellij.persistence.facet.PersistenceFacet
import com.intellij.persistence.model.PersistencePackage
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

@Suppress("UnstableApiUsage")
class JpaOrmUnit(val persistenceFacet: PersistenceFacet, val persistencePackage: PersistencePackage) : OrmModifiableUnit() {

  override val ormFramework: OrmFramework = JpaOrmFramework

  /**
   * detectedEntities reads the superclass, entity and embeddable lists from this helper on each
   * access.
   */
  private val modelHelper = persistenceFacet.getEntityMappings(persistencePackage).modelHelper

  override val description: String = persistenceFacet.module.name

  /**
   * The unit's declared name, or the module name when the unit has none.
   */
  val ownPresentableName: String = persistencePackage.name.value ?: description

  /**
   * For example, module "app" with unit "main" gives "app:main", and an unnamed unit in that
   * module gives "app:app".
   */
  override val name: String = "$description:${ownPresentableName}"

  val identifyingElement: SmartPsiElementPointer<PsiElement>? =
    persistencePackage.identifyingPsiElement?.let { SmartPointerManager.createPointer(it) }

  val module: Module?
    get() = persistenceFacet.module

  val project: Project
    get() = persistenceFacet.module.project

  override val detectedEntities: List<OrmEntity>
    get() = (modelHelper.persistentSuperclasses + modelHelper.persistentEntities + modelHelper.persistentEmbeddables).map { JpaOrmEntity(it) }

  val defaultDirectory: PsiDirectory?
    get() = persistencePackage.modelHelper.packages.mapNotNull { it.value?.directories?.firstOrNull() }.firstOrNull()

  override fun setDefaultDataSourceId(value: String?) {
    // Only a modifiable facet stores the value against this package; otherwise the base class
    // handles it.
    if (persistenceFacet is ModifiablePersistenceFacet) {
      persistenceFacet.setDataSourceId(persistencePackage, value)
    }
    else {
      super.setDefaultDataSourceId(value)
    }
  }

  override fun getDefaultDataSourceId(): String? {
    return persistenceFacet.getDataSourceId(persistencePackage)
  }

  override fun getNamingStrategy(): PhysicalNamingStrategy? =
    persistenceFacet.getNamingStrategy(persistencePackage)?.let { PhysicalNamingStrategy.fromFqn(it) }

  val packages: List<String>
    get() = persistencePackage.name.value?.let { emptyList<String>() } ?: emptyList()

  override fun isEntityListEditable(): Boolean = true

  fun registerEntityClass(entityClass: PsiClass) {
    // Does nothing when no PersistenceUnitManipulator is registered for this package; otherwise
    // makes sure the class is listed in the unit.
    PersistenceHelper.getHelper().manipulatorsRegistry.getManipulator(persistencePackage, PersistenceUnitManipulator::class.java)?.let {
      it.ensureClassIncluded(entityClass)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JpaOrmUnit

    // Two units over the same package are equal even when their facets differ.
    return persistencePackage == other.persistencePackage
  }

  override fun hashCode(): Int {
    return persistencePackage.hashCode()
  }
}
