// Stand-in for the host's file-changing actions with previews: com.intellij.codeInsight.intention.FileModifier
package com.intellij.codeInsight.intention;

import com.intellij.psi.PsiFile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.Nullable;

public interface FileModifier {
  /** The action working on the given copy of the file, for a preview; no previews are made here. */
  default @Nullable FileModifier getFileModifierForPreview(PsiFile target) {
    return null;
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface SafeFieldForPreview {
  }
}
