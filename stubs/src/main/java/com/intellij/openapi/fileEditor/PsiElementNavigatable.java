// Stand-in for the host's navigation to a PSI element: com.intellij.openapi.fileEditor.PsiElementNavigatable
package com.intellij.openapi.fileEditor;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

/** Opens the element's file at the element; the stand-in host has no editor window, so it says where. */
public final class PsiElementNavigatable implements Navigatable {
  private final PsiElement myElement;

  public PsiElementNavigatable(PsiElement element) {
    myElement = element;
  }

  @Override
  public void navigate(boolean requestFocus) {
    System.out.println("open " + myElement.getContainingFile().getVirtualFile().getPath() + " at " + myElement.getTextOffset());
  }
}
