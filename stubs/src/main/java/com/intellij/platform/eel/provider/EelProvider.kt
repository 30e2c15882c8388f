// Stand-in for the host's execution environment lookup: com.intellij.platform.eel.provider (getEelDescriptor, LocalEelDescriptor)
package com.intellij.platform.eel.provider

import com.intellij.openapi.project.Project
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi

/** Where a project's processes run. */
interface EelDescriptor

/** The local machine: ports are the machine's own, nothing is forwarded. */
object LocalEelDescriptor : EelDescriptor

/** Every project of the stand-in host is on the local machine. */
fun Project.getEelDescriptor(): EelDescriptor = LocalEelDescriptor

fun EelDescriptor.toEelApiBlocking(): EelApi = object : EelApi {
  override val tunnels: EelTunnelsApi = object : EelTunnelsApi {}
}
