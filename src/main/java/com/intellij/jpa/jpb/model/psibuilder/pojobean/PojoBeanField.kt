package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.core.util.Fqn

/** A field to add to a bean class: its name, type and annotations (by qualified name). */
class PojoBeanField(val name: String, val type: Fqn) {
  val annotations = mutableListOf<String>()
}

fun field(name: String, type: Fqn, init: PojoBeanField.() -> Unit): PojoBeanField = PojoBeanField(name, type).apply(init)

fun PojoBeanField.annotation(fqn: String) {
  annotations += fqn
}
