// Stand-in for the host's PSI-to-UAST conversion: org.jetbrains.uast.UastContextKt
package org.jetbrains.uast;

import com.intellij.psi.*;
import org.jetbrains.uast.java.JavaUElements;

/** Java PSI converts to UAST: classes, methods, fields, parameters, annotations and annotation values. */
public final class UastContextKt {
  private UastContextKt() {
  }

  public static UElement toUElement(PsiElement element) {
    return JavaUElements.convert(element);
  }

  public static <T extends UElement> T toUElement(PsiElement element, Class<? extends T> expectedType) {
    UElement uElement = element == null ? null : toUElement(element);
    return expectedType.isInstance(uElement) ? expectedType.cast(uElement) : null;
  }

  @SafeVarargs
  public static <T extends UElement> T toUElementOfExpectedTypes(PsiElement element, Class<? extends T>... expectedTypes) {
    UElement uElement = toUElement(element);
    for (Class<? extends T> type : expectedTypes) {
      if (type.isInstance(uElement)) return type.cast(uElement);
    }
    return null;
  }
}
