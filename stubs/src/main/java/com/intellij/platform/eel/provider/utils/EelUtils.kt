// Stand-in for the host's remote environment helpers: com.intellij.platform.eel.provider.utils (EelPathUtils, IjentTunnelsUtil)
package com.intellij.platform.eel.provider.utils

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.platform.eel.EelTunnelsApi
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Path

object EelPathUtils {
  /** The system folder on the project's machine: the local one here. */
  @JvmStatic
  fun getSystemFolder(project: Project): Path = ProjectUtil.getProjectCachePath(project, "")
}

object IjentTunnelsUtil {
  /** Only the local machine is reached here: there is no remote port to forward to. */
  @JvmStatic
  fun forwardLocalPort(scope: CoroutineScope, tunnels: EelTunnelsApi, localPort: Int, address: EelTunnelsApi.HostAddress) {
    throw UnsupportedOperationException("no remote environment to forward port $localPort to ${address.hostname}:${address.port}")
  }
}
