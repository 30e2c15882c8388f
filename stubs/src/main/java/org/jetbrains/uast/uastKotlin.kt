// Stand-in for the host's UAST helpers in Kotlin form: org.jetbrains.uast.UDeclarationKt (anchorPsi), toUElement, getUastParentOfType
@file:JvmName("UDeclarationKt")
package org.jetbrains.uast

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNameIdentifierOwner

/** The element to highlight for a declaration: its name. */
val UDeclaration.anchorPsi: PsiElement?
  get() = (javaPsi as? PsiNameIdentifierOwner)?.nameIdentifier ?: sourcePsi

fun PsiElement?.toUElement(): UElement? = this?.let { UastContextKt.toUElement(it) }

inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = toUElement() as? T

fun UElement?.getContainingUMethod(): UMethod? = UastUtils.getParentOfType(this, UMethod::class.java)

@Suppress("UNCHECKED_CAST")
fun <T : UElement> PsiElement?.getUastParentOfType(cls: Class<out T>, strict: Boolean = false): T? {
  var e = if (strict) this?.parent else this
  while (e != null && e !is PsiFile) {
    val u = UastContextKt.toUElement(e)
    if (cls.isInstance(u)) return u as T
    e = e.parent
  }
  return null
}
