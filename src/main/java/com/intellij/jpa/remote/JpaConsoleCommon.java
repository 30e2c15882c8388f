package com.intellij.jpa.remote;

/**
 * Marks the jar shared by the IDE and the console's child JVM: the remote interfaces, the query result and the javax side.
 */
public final class JpaConsoleCommon {
  private JpaConsoleCommon() {
  }
}
