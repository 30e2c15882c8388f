// Stand-in for the host's languages that UAST covers: com.intellij.uast.UastMetaLanguage
package com.intellij.uast;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;

/** UAST is over the Java PSI here: Java is the one language it covers. */
public final class UastMetaLanguage extends Language {
  private UastMetaLanguage() {
    super("UAST");
  }

  public boolean matchesLanguage(Language language) {
    return language == JavaLanguage.INSTANCE;
  }
}
