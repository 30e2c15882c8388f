// Stand-in for the database plug-in's sequence helpers: com.intellij.database.util.sequences.SequenceFun
package com.intellij.database.util.sequences

object SequenceFun {
  @JvmStatic
  fun isNotEmpty(sequence: Sequence<*>): Boolean = sequence.any()
}
