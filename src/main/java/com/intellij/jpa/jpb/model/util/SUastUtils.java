package com.intellij.jpa.jpb.model.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public final class SUastUtils {
  private SUastUtils() {
  }

  /** The file shown in the editor. */
  public static @NotNull PsiFile getPsiFile(@NotNull Editor editor) {
    return PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
  }
}
