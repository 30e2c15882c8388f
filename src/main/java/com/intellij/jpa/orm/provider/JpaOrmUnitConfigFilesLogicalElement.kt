package com.intellij.jpa.orm.provider

import com.intellij.openapi.fileEditor.PsiElementNavigatable
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement

/** The configuration element that defines a unit (a tag of persistence.xml, a build-file target), as a child of the unit's node. */
class JpaOrmUnitConfigFilesLogicalElement(val element: PsiElement) : Navigatable {
  val name: String
    get() = element.containingFile?.name ?: element.text

  override fun navigate(requestFocus: Boolean) = PsiElementNavigatable(element).navigate(requestFocus)
}
