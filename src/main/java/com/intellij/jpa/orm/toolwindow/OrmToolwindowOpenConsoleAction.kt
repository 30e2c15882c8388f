/*
 * Tool window action that reuses the registered "Jpa.OpenConsole" action. It copies that action's
 * presentation when constructed and shows itself only in JPA projects. It is enabled only when
 * some PersistenceConsoleProvider extension offers a console runner. When invoked, it takes the
 * ORM unit from the event and runs the base action with an event whose context is built from that
 * unit's facet and package.
 */
package com.intellij.jpa.orm.toolwindow

import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.orm.model.JpaOrmUnit
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil

// ORM tool window action that delegates to the "Jpa.OpenConsole" action
class OrmToolwindowOpenConsoleAction : AnAction() {

  /**
   * Looked up once, when the instance is created, and kept for every later call to
   * actionPerformed.
   */
  private val baseAction: AnAction = ActionManager.getInstance().getAction("Jpa.OpenConsole")

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  init {
    // Copies the registered action's presentation and shortcuts, so this action looks like the one
    // it delegates to.
    ActionUtil.copyFrom(this, "Jpa.OpenConsole")
  }

  override fun update(e: AnActionEvent) {
    val project = e.project
    if (project == null || !JpaUtils.isJpaProject(project, null)) {
      e.presentation.isVisible = false
      return
    }
    // Runners from all providers are merged. With none, the action stays visible but disabled.
    val runners = PersistenceConsoleProvider.EP_NAME.extensionList.flatMap { it.getRunners(e.getDataContext()) }
    e.presentation.isEnabled = runners.isNotEmpty()
    // With exactly one runner, its name replaces the text. With two or more, the copied text
    // stays.
    if (runners.size == 1) {
      e.presentation.text = runners[0].displayName
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val ormUnit = e.getData(StructureKeys.ORM_UNIT)
    // A missing unit, or a unit of another type, makes the action do nothing.
    if (ormUnit !is JpaOrmUnit) {
      return
    }
    baseAction.actionPerformed(JpaUtil.createEventWithContext(e, ormUnit.persistenceFacet, listOf(ormUnit.persistencePackage)))
  }

}
