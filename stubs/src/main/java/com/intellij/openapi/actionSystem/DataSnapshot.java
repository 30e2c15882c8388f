// Stand-in for the host's snapshots of UI data: com.intellij.openapi.actionSystem.DataSnapshot
package com.intellij.openapi.actionSystem;

public interface DataSnapshot {
  <T> T get(DataKey<T> key);
}
