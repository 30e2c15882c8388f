// Stand-in for the host's rules that derive action data from other data: com.intellij.openapi.actionSystem.UiDataRule
package com.intellij.openapi.actionSystem;

public interface UiDataRule {
  void uiDataSnapshot(DataSink sink, DataSnapshot snapshot);
}
