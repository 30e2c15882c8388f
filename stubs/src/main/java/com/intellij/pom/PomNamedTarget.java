// Stand-in for the host's named model targets: com.intellij.pom.PomNamedTarget
package com.intellij.pom;

public interface PomNamedTarget extends PomTarget {
  String getName();
}
