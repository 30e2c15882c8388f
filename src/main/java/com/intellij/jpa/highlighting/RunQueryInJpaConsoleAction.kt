/*
 * Adds a gutter action to an entity class that runs the query "select all instances of this class"
 * in a persistence console. update shows the action only when the class has the ENTITY persistence
 * role. actionPerformed builds an in-memory JPQL file for the query and binds it to the class's
 * module. It then collects console runners in a non-blocking read action off the UI thread. The
 * runner choice and launch happen afterwards on the UI thread.
 */
package com.intellij.jpa.highlighting

import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.database.script.PersistenceConsoleProvider.Runner
import com.intellij.jpa.JpaMessages
import com.intellij.jpa.ql.JpqlLanguage
import com.intellij.jpa.ql.QlFile
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.psi.PsiFileFactory
import com.intellij.uast.UastSmartPointer
import com.intellij.util.concurrency.AppExecutorUtil
import icons.DatabaseIcons
import org.jetbrains.uast.UClass

class RunQueryInJpaConsoleAction(elementPointer: UastSmartPointer<UClass>) :
  JpaLineMarkerActionWrapper(elementPointer, null, JpaMessages.messagePointer("action.Jpa.RunQueryInConsole"),
                             DatabaseIcons.ConsoleRun) {

  /**
   * Declares that update runs on a background thread, where the persistence role lookup in update
   * is done.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val psiClass = classPointer.element?.javaPsi ?: return
    // The action is hidden, not just disabled, for classes without an ENTITY role, such as
    // embeddables.
    e.presentation.isEnabledAndVisible = findPersistenceRole(psiClass, PersistenceClassRoleEnum.ENTITY) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val event = substituteEvent(e)
    val project = event.project ?: return
    val psiClass = classPointer.element?.javaPsi ?: return
    // Uses the simple class name, so a class named Order yields "select entity from Order entity".
    val file = PsiFileFactory.getInstance(project)
                 .createFileFromText("selectQuery.ql",
                                     JpqlLanguage.JPQL,
                                     "select entity from ${psiClass.name} entity") as? QlFile ?: return
    val module = ModuleUtilCore.findModuleForFile(psiClass.containingFile) ?: return
    // The generated file has no location on disk, so the module is attached to it as user data
    // instead.
    file.putUserData(ModuleUtilCore.KEY_MODULE, module)

    // Only the first provider that reports runners for the file is asked for them; if no provider
    // matches, null reaches runFirstRunner.
    ReadAction.nonBlocking<Set<Runner>?> {
      PersistenceConsoleProvider.EP_NAME.extensionList.firstOrNull { it.hasRunners(file, null) }
        ?.getRunners(file, null, event, psiClass)?.toSet()
    }
      .finishOnUiThread(ModalityState.nonModal(), ::runFirstRunner)
      .submit(AppExecutorUtil.getAppExecutorService())
  }

  // prefers a console that is already running, otherwise starts the first available one
  private fun runFirstRunner(runners: Set<Runner>?) {
    // A null or empty runner set starts nothing.
    runners?.run { find { it.isAlreadyRunning } ?: firstOrNull() }?.run()
  }
}
