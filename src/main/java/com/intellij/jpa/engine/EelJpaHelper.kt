/*
 * Helpers for the JPA console that branch on whether the project is local or reached through an
 * Eel environment. getTempDirectory chooses where generated console files go.
 * canRunPersistenceConsole decides whether a persistence unit may start a console, and reports an
 * error when it cannot.
 */
package com.intellij.jpa.engine

import com.intellij.database.dataSource.artifacts.DatabaseArtifactContext
import com.intellij.jpa.JpaMessages
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.persistence.model.PersistencePackagePointer
import com.intellij.platform.eel.provider.getEelDescriptor
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.eel.provider.utils.EelPathUtils

import java.nio.file.Path

fun getTempDirectory(project: Project): Path {
  // Local projects use the compiler subfolder of the project cache path. Remote projects use
  // "compiler" under the Eel system folder. Both then nest under the project's cache file name,
  // followed by .generated/Jpa_Console.
  return (if (project.getEelDescriptor() is LocalEelDescriptor) ProjectUtil.getProjectCachePath(project, "compiler") else EelPathUtils.getSystemFolder(project).resolve("compiler"))
    .resolve(ProjectUtil.getProjectCacheFileName(project, null, ""))
    .resolve(".generated").resolve("Jpa_Console")
}

/**
 * Returns false if the pointer no longer resolves to an element.
 */
fun canRunPersistenceConsole(project: Project, unit: PersistencePackagePointer): Boolean {
  val persistencePackage = unit.findElement() ?: return false
  val ds = JpaConsoleRunContext.getDataSource(persistencePackage, unit.persistenceFacet, project)

  if (project.getEelDescriptor() !is LocalEelDescriptor) {
    // With no data source, the project-level DatabaseArtifactContext service is used; otherwise
    // the context for that data source. A remote project whose context does not use Eel gets an
    // error notification and is refused.
    val context = if (ds == null) project.getService(DatabaseArtifactContext::class.java) else DatabaseArtifactContext.getInstance(project, ds)
    if (!context.useEel()) {
      HNotificationManager.showNotification(JpaMessages.message("jpa.datasource.error"), NotificationType.ERROR)
      return false
    }
  }

  return true
}
