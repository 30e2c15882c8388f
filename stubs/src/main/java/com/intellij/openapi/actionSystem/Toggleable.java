// Stand-in for the host's toggle actions' state: com.intellij.openapi.actionSystem.Toggleable
package com.intellij.openapi.actionSystem;

public interface Toggleable {
  static void setSelected(Presentation presentation, boolean selected) {
    presentation.setSelected(selected);
  }
}
