/*
 * Supplies the names, type names and icons shown for JpaOrmUnit elements by delegating to one
 * OrmUnitPresentationProvider. The icon registered for the unit's persistence package is used
 * first, and the delegate's icon serves only as a fallback.
 */
package com.intellij.jpa.orm.provider

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.jpa.jpb.model.orm.toolwindow.logical.OrmUnitPresentationProvider
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.util.xml.ElementPresentationManager
import javax.swing.Icon

class JpaOrmUnitPresentationProvider : PresentationProvider<JpaOrmUnit>() {
    private val ormUnitPresentationProvider = OrmUnitPresentationProvider()
    override fun getName(t: JpaOrmUnit): String = ormUnitPresentationProvider.getName(t)
    override fun getTypeName(t: JpaOrmUnit?): String? = ormUnitPresentationProvider.getTypeName(t)
    override fun getIcon(t: JpaOrmUnit): Icon = ElementPresentationManager.getIcon(t.persistencePackage) ?: ormUnitPresentationProvider.getIcon(t)
}
