// Stand-in for the host's things that can be opened: com.intellij.pom.Navigatable
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);
}
