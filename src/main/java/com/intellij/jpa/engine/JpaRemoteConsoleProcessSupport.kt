/*
 * Connects the generic remote console process support to javax-based JPA persistence units.
 * Targets are PersistencePackagePointer values, turned into JpaConsoleRunContext instances and
 * named after their element. Modification-count changes are passed to the Runnable supplied by the
 * owner. publishPort keeps the base behaviour for local projects, and for Eel-backed ones tunnels
 * the local port to the same number on the remote host.
 */
package com.intellij.jpa.engine

import com.intellij.database.console.RemoteConsoleProcessSupport
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.jpa.remote.JpaFacade
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.persistence.model.PersistencePackagePointer
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.provider.getEelDescriptor
import com.intellij.platform.eel.provider.toEelApiBlocking
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.eel.provider.utils.IjentTunnelsUtil

class JpaRemoteConsoleProcessSupport(
    private val project: Project,
    private val fireModificationCountChanged: Runnable
) : RemoteConsoleProcessSupport<PersistencePackagePointer, JpaFacade>(JpaFacade::class.java) {
    /**
     * Obtained once, when the object is built, whether or not the project is remote.
     */
    private val eel: EelApi = project.getEelDescriptor().toEelApiBlocking()

    override fun fireModificationCountChanged() {
        fireModificationCountChanged.run()
    }

    override fun createRunContext(target: PersistencePackagePointer): ConsoleRunConfiguration.RunContext {
        return JpaConsoleRunContext(target)
    }

    override fun getName(file: PersistencePackagePointer): String? {
        return file.getElementName()
    }

    override fun publishPort(port: Int, target: PersistencePackagePointer): Int {
        val project = target.getProject()
        if(project.getEelDescriptor() is LocalEelDescriptor) {
            return super.publishPort(port, target)
        } else {
            // The forward is started in JpaCoroutineService's scope for this project. The remote
            // address uses the same port, narrowed to UShort, e.g. 8080 stays 8080.
            IjentTunnelsUtil.forwardLocalPort(
                this.project.service<JpaCoroutineService>().getCoroutineScope(),
                eel.tunnels, port, EelTunnelsApi.HostAddress.Builder(port.toUShort()).hostname(getRemoteHost()).build())
            // The caller keeps using the original number, which the tunnel now serves on both
            // sides.
            return port
        }
    }
}
