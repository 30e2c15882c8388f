package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import org.jetbrains.jps.model.module.JpsModuleSourceRootType

/** Tells entity classes by their annotation. */
class EntityUtil(private val project: Project) {
  fun isEntity_(psiClass: PsiClass): Boolean = isEntity(psiClass)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): EntityUtil = project.getService(EntityUtil::class.java)

    @JvmStatic
    fun isEntity(psiClass: PsiClass): Boolean = JpaEntityAnnotation.Entity.fqns.any { psiClass.hasAnnotation(it) }

    /** The table of the entity class; with the default, the entity name when the mapping names no table. */
    @JvmStatic
    fun getTable(psiClass: PsiClass, withDefault: Boolean): String? =
      EntityPsi.getInstance(psiClass).let { it.table ?: if (withDefault) it.name else null }
  }
}

fun getSourceRoots(module: Module, rootType: JpsModuleSourceRootType<*>): Collection<VirtualFile> =
  ModuleRootManager.getInstance(module).getSourceRoots(rootType)

fun PsiElement.module(): Module? = ModuleUtilCore.findModuleForPsiElement(this)

val OrmEntity.module: Module?
  get() = classPsiPointer?.element?.module()

/** The type of a field, or the return type of a getter. */
val PsiMember.type: PsiType?
  get() = when (this) {
    is PsiField -> type
    is PsiMethod -> returnType
    else -> null
  }
