// Stand-in for the host's modification tracker listeners: com.intellij.openapi.util.ModificationTrackerListener
package com.intellij.openapi.util;

public interface ModificationTrackerListener<T extends ModificationTracker> {
  void modificationCountChanged(T tracker);
}
