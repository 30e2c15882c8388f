// Stand-in for the host's Kotlin PSI helpers: com.intellij.psi.util.PsiUtilsKt
package com.intellij.psi.util

import com.intellij.psi.PsiElement

val PsiElement.endOffset: Int
  get() = textRange.endOffset
