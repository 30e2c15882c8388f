// Stand-in for the host's UAST Kotlin helpers: org.jetbrains.uast (getContainingUMethod, toUElementOfType)
package org.jetbrains.uast

import com.intellij.psi.PsiElement

fun UElement?.getContainingUMethod(): UMethod? = UastUtils.getParentOfType(this, UMethod::class.java)

inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = this?.let { UastContextKt.toUElement(it) } as? T
