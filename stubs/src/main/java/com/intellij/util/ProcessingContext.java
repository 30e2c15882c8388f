// Stand-in for the host's pattern-matching context: com.intellij.util.ProcessingContext
package com.intellij.util;

/** What one pattern match leaves for the next step to read; nothing is passed along here yet. */
public class ProcessingContext {
}
