// Stand-in for the host's Java language levels: com.intellij.pom.java.LanguageLevel
package com.intellij.pom.java;

/** The stand-in host compiles with the JDK's own level. */
public enum LanguageLevel {
  HIGHEST
}
