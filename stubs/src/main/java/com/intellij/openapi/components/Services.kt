// Stand-in for the host's Kotlin service accessor: com.intellij.openapi.components.service
package com.intellij.openapi.components

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)
