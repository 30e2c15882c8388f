// Stand-in for the host's UAST element helpers: org.jetbrains.uast.UElementKt
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public final class UElementKt {
  private UElementKt() {
  }

  public static <T extends PsiElement> T getAsJavaPsiElement(UElement element, Class<T> aClass) {
    PsiElement psi = element == null ? null : element.getJavaPsi();
    return aClass.isInstance(psi) ? aClass.cast(psi) : null;
  }
}
