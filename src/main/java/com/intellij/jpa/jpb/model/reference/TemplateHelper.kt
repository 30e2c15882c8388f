package com.intellij.jpa.jpb.model.reference

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import org.jetbrains.uast.UMethod

/** Language rules of entity sources: which constructor declares properties (Kotlin's primary one; Java has none). */
class TemplateHelper private constructor() {
  fun isPrimaryConstructor(method: UMethod): Boolean = false

  companion object {
    /** The helper of the element's language; Java has no primary constructor that declares properties. */
    fun getInstance(element: PsiElement): TemplateHelper? = if (element.containingFile is PsiJavaFile) null else TemplateHelper()
  }
}
