package com.intellij.jpa.engine

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** The project's coroutine scope for the javax console's port forwards; cancelled with the project. */
class JpaCoroutineService(@Suppress("unused") private val project: Project) : Disposable {
  private val scope = CoroutineScope(SupervisorJob())

  fun getCoroutineScope(): CoroutineScope = scope

  override fun dispose() = scope.cancel()
}

/** The project's coroutine scope for the Jakarta console's port forwards; cancelled with the project. */
class JakartaEelCoroutineService(@Suppress("unused") private val project: Project) : Disposable {
  private val scope = CoroutineScope(SupervisorJob())

  fun getCoroutineScope(): CoroutineScope = scope

  override fun dispose() = scope.cancel()
}
