// Stand-in for the host's Java EE versions: com.intellij.javaee.JavaeeVersion
package com.intellij.javaee;

public enum JavaeeVersion {
  JAVAEE_6
}
