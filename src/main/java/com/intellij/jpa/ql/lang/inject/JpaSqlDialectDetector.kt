package com.intellij.jpa.ql.lang.inject

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/** Tells the SQL dialect of the native queries written at an element; null when it cannot tell. */
interface JpaSqlDialectDetector {
  fun detectSqlDialect(psiElement: PsiElement): Language?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JpaSqlDialectDetector> = ExtensionPointName.create("com.intellij.javaee.jpa.sqlDialectDetector")
  }
}
