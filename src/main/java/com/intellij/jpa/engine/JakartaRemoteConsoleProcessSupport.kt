/*
 * Adapts the generic remote console process support to Jakarta Persistence units. It builds
 * JakartaConsoleRunContext instances, names consoles after the unit element, and relays
 * modification-count changes to the Runnable given by the owner. It also makes the console process
 * port reachable: local projects defer to the base class, while Eel-backed projects open a tunnel
 * from the local port to the same port number on the remote host.
 */
package com.intellij.jpa.engine

import com.intellij.database.console.RemoteConsoleProcessSupport
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.jpa.jakarta.remote.JakartaFacade
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.persistence.model.PersistencePackagePointer
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.provider.getEelDescriptor
import com.intellij.platform.eel.provider.toEelApiBlocking
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.eel.provider.utils.IjentTunnelsUtil

class JakartaRemoteConsoleProcessSupport(
    private val project: Project,
    private val fireModificationCountChanged: Runnable
) : RemoteConsoleProcessSupport<PersistencePackagePointer, JakartaFacade>(JakartaFacade::class.java) {
    /**
     * Resolved eagerly at construction, even for local projects, although only the tunnel branch
     * of publishPort uses it.
     */
    private val eel: EelApi = project.getEelDescriptor().toEelApiBlocking()

    override fun fireModificationCountChanged() {
        fireModificationCountChanged.run()
    }

    override fun createRunContext(target: PersistencePackagePointer): ConsoleRunConfiguration.RunContext {
        return JakartaConsoleRunContext(target)
    }

    override fun getName(file: PersistencePackagePointer): String? {
        return file.getElementName()
    }

    override fun publishPort(port: Int, target: PersistencePackagePointer): Int {
        val project = target.getProject()
        if (project.getEelDescriptor() is LocalEelDescriptor) {
            return super.publishPort(port, target)
        }
        else {
            // The forward is launched in the coroutine scope of this project's
            // JakartaEelCoroutineService. port.toUShort() keeps the low 16 bits, so a valid port
            // such as 5005 stays 5005.
            IjentTunnelsUtil.forwardLocalPort(
                this.project.service<JakartaEelCoroutineService>().getCoroutineScope(),
                eel.tunnels, port, EelTunnelsApi.HostAddress.Builder(port.toUShort()).hostname(getRemoteHost()).build()
            )
            // Returns the unchanged number because the tunnel maps the local port to an equal port
            // on the remote host.
            return port
        }
    }
}
