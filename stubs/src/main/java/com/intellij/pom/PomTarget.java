// Stand-in for the host's model targets (things PSI may stand for): com.intellij.pom.PomTarget
package com.intellij.pom;

public interface PomTarget {
  PomTarget[] EMPTY_ARRAY = new PomTarget[0];

  boolean isValid();
}
