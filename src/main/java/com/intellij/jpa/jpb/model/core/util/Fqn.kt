package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiType

/**
 * A Java type by name: the class name with its package (a name without package is one of java.lang, or a primitive),
 * and the type's arguments.
 */
data class Fqn(val name: String, val pkg: String?, val typeArguments: List<Fqn> = emptyList()) {
  /** The name as written in source, package included. */
  val externalFullName: String
    get() = if (pkg.isNullOrEmpty()) name else "$pkg.$name"

  /** The simple name of the class. */
  val className: String
    get() = name

  /** The element type of a collection (the value type of a map), else this type. */
  val inner: Fqn
    get() = typeArguments.lastOrNull() ?: this

  fun getName(qualified: Boolean): String =
    (if (qualified) externalFullName else name) +
    (if (typeArguments.isEmpty()) "" else typeArguments.joinToString(", ", "<", ">") { it.getName(qualified) })

  override fun toString() = externalFullName

  companion object {
    @JvmField
    val OBJECT = Fqn("Object", "java.lang")

    /** The type as written for the member; the member and the class it is seen from are not needed for a type without variables. */
    fun ofType(type: PsiType, member: PsiMember?, context: PsiClass?): Fqn = parse(type.canonicalText) ?: OBJECT

    fun ofClass(psiClass: PsiClass): Fqn = parse(psiClass.qualifiedName ?: psiClass.name ?: "") ?: OBJECT

    private fun parse(text: String): Fqn? {
      val type = text.trim().removePrefix("? extends ").removePrefix("? super ")
      if (type.isEmpty() || type == "?") return null
      val open = type.indexOf('<')
      val raw = if (open < 0) type else type.substring(0, open)
      val args = ArrayList<Fqn>()
      if (open >= 0) {
        var depth = 0
        var start = open + 1
        val end = type.lastIndexOf('>')
        for (i in start until end) {
          when (type[i]) {
            '<' -> depth++
            '>' -> depth--
            ',' -> if (depth == 0) {
              parse(type.substring(start, i))?.let { args.add(it) }
              start = i + 1
            }
          }
        }
        parse(type.substring(start, end))?.let { args.add(it) }
      }
      return Fqn(raw.substringAfterLast('.'), raw.substringBeforeLast('.', "").ifEmpty { null }, args)
    }
  }
}
