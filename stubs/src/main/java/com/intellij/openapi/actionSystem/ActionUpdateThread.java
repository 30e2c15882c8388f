// Stand-in for the host's action update threads: com.intellij.openapi.actionSystem.ActionUpdateThread
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  BGT, EDT
}
