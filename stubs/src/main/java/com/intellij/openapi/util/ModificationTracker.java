// Stand-in for the host's modification counters: com.intellij.openapi.util.ModificationTracker
package com.intellij.openapi.util;

public interface ModificationTracker {
  ModificationTracker NEVER_CHANGED = () -> 0;

  long getModificationCount();
}
