package com.intellij.jpa.jpb.model.orm.toolwindow.logical

import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import javax.swing.Icon

/** The plain presentation of a unit node: its name, a unit icon, and its kind. */
class OrmUnitPresentationProvider {
  fun getName(unit: OrmUnit): String = unit.name

  fun getTypeName(unit: OrmUnit?): String? = "ORM unit"

  fun getIcon(unit: OrmUnit): Icon = JpaIcons.Unit
}
