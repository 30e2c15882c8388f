package com.intellij.jpa.jpb.model.backend.ed.annotation.attr

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope

/** A JPA annotation in its two packages, Java EE's and Jakarta EE's. */
enum class JpaEntityAnnotation(private val javax: String, private val jakarta: String) {
  Entity("javax.persistence.Entity", "jakarta.persistence.Entity");

  val fqns: List<String>
    get() = listOf(jakarta, javax)

  /** The name the project's libraries use: Jakarta's when they have it. */
  fun getFqn(project: Project, module: Module?): String {
    val scope = module?.let { GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(it) } ?: GlobalSearchScope.allScope(project)
    return if (JavaPsiFacade.getInstance(project).findClass(jakarta, scope) != null) jakarta else javax
  }
}
