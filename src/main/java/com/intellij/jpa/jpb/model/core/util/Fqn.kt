package com.intellij.jpa.jpb.model.core.util

/** A class name with its package; a name without package is one of java.lang (or a primitive). */
class Fqn(val name: String, val pkg: String?) {
  /** The name as written in source, package included. */
  val externalFullName: String
    get() = if (pkg.isNullOrEmpty()) name else "$pkg.$name"

  override fun toString() = externalFullName
}
