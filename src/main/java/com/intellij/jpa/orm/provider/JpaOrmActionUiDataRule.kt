/*
 * Copies the ORM unit selected in a structure view into the persistence facet and persistence unit
 * data keys. When the explicitly chosen unit is a JpaOrmUnit, it also adds navigation to that
 * unit's identifying element.
 */
package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.UiDataRule
import com.intellij.openapi.fileEditor.PsiElementNavigatable
import com.intellij.persistence.PersistenceDataKeys

class JpaOrmActionUiDataRule : UiDataRule {
    override fun uiDataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
        // If the ORM unit is missing or is not a JpaOrmUnit, both persistence keys receive null.
        sink[PersistenceDataKeys.PERSISTENCE_FACET] = (snapshot[StructureKeys.ORM_UNIT] as? JpaOrmUnit)?.persistenceFacet
        sink[PersistenceDataKeys.PERSISTENCE_UNIT] = (snapshot[StructureKeys.ORM_UNIT] as? JpaOrmUnit)?.persistencePackage
        (snapshot[StructureKeys.ORM_UNIT_EXPLICIT] as? JpaOrmUnit)?.apply {
            // Computed only on request, and null when the identifying element is absent or no
            // longer resolves.
            sink.lazy(CommonDataKeys.NAVIGATABLE) { identifyingElement?.element?.let { PsiElementNavigatable(it) } }
        }
    }
}
