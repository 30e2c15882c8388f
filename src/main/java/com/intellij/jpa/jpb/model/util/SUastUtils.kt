package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

/** Helpers over UAST and PSI for the model code. */
object SUastUtils {
  /** The class that holds the element (the element itself when it is a class). */
  /** The file shown in the editor. */
  @JvmStatic
  fun getPsiFile(editor: Editor): PsiFile = PsiDocumentManager.getInstance(editor.project).getPsiFile(editor.document)!!

  @JvmStatic
  fun getContainingClass(element: PsiElement?): PsiClass? = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false)
}
