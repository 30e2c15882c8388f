package com.intellij.jpa.orm.provider

import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.pom.PomTargetPsiElement
import com.intellij.psi.xml.XmlElement

/**
 * A provider which exposes the identifying configuration element (XML or POM target) under the JPA ORM Unit in Structure View.
 */
class JpaOrmUnitConfigFilesLogicalElementsProvider : LogicalStructureElementsProvider<OrmUnit, JpaOrmUnitConfigFilesLogicalElement> {
    override fun getElements(parent: OrmUnit): List<JpaOrmUnitConfigFilesLogicalElement> {
        return (parent as? JpaOrmUnit)?.identifyingElement?.element?.let { element ->
            val validElement = when (element) {
                is PomTargetPsiElement, is XmlElement -> element
                else -> null
            }
            validElement?.let { listOf(JpaOrmUnitConfigFilesLogicalElement(it)) }
        } ?: emptyList()
    }
}
