// Stand-in for the host's execution environment API (local machine only): com.intellij.platform.eel.EelApi, EelTunnelsApi
package com.intellij.platform.eel

/** An environment where processes run: here only the local machine. */
interface EelApi {
  val tunnels: EelTunnelsApi
}

/** Port forwarding between the IDE's machine and the environment's. */
interface EelTunnelsApi {
  class HostAddress(val port: UShort, val hostname: String) {
    class Builder(private val port: UShort) {
      private var hostname = "localhost"

      fun hostname(hostname: String): Builder = apply { this.hostname = hostname }

      fun build(): HostAddress = HostAddress(port, hostname)
    }
  }
}
