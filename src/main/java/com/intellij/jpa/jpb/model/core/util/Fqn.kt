package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType

/** A Java type by name: the class's qualified name with the type's arguments. */
data class Fqn(val externalFullName: String, val typeArguments: List<Fqn> = emptyList()) {
  /** The simple name of the class. */
  val className: String
    get() = externalFullName.substringAfterLast('.')

  /** The element type of a collection (the value type of a map), else this type. */
  val inner: Fqn
    get() = typeArguments.lastOrNull() ?: this

  fun getName(qualified: Boolean): String =
    (if (qualified) externalFullName else className) +
    (if (typeArguments.isEmpty()) "" else typeArguments.joinToString(", ", "<", ">") { it.getName(qualified) })

  companion object {
    @JvmField
    val OBJECT = Fqn("java.lang.Object")

    /** The type as written for the member; the member and the class it is seen from are not needed for a type without variables. */
    fun ofType(type: PsiType, member: PsiMember?, context: PsiClass?): Fqn = parse(type.canonicalText) ?: OBJECT

    fun ofClass(psiClass: PsiClass): Fqn = Fqn(psiClass.qualifiedName ?: psiClass.name ?: "")

    private fun parse(text: String): Fqn? {
      val type = text.trim().removePrefix("? extends ").removePrefix("? super ")
      if (type.isEmpty() || type == "?") return null
      val open = type.indexOf('<')
      if (open < 0) return Fqn(type)
      val args = ArrayList<Fqn>()
      var depth = 0
      var start = open + 1
      for (i in start until type.lastIndexOf('>')) {
        when (type[i]) {
          '<' -> depth++
          '>' -> depth--
          ',' -> if (depth == 0) {
            parse(type.substring(start, i))?.let { args.add(it) }
            start = i + 1
          }
        }
      }
      parse(type.substring(start, type.lastIndexOf('>')))?.let { args.add(it) }
      return Fqn(type.substring(0, open), args)
    }
  }
}
