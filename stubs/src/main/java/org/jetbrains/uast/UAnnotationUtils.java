// Stand-in for the host's UAST annotation helpers: org.jetbrains.uast.UAnnotationUtils
package org.jetbrains.uast;

import com.intellij.psi.*;
import kotlin.Pair;

public final class UAnnotationUtils {
  private UAnnotationUtils() {
  }

  /** The annotation whose attribute value holds the element (through arrays), and that attribute's name as written. */
  public static Pair<UAnnotation, String> getContainingUAnnotationEntry(UElement element) {
    PsiElement psi = element == null ? null : element.getSourcePsi();
    if (!(psi instanceof PsiAnnotationMemberValue)) return null;
    String name = null;
    for (PsiElement parent = psi.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof PsiAnnotation annotation) {
        UAnnotation uAnnotation = UastContextKt.toUElementOfExpectedTypes(annotation, UAnnotation.class);
        return uAnnotation == null ? null : new Pair<>(uAnnotation, name);
      }
      if (parent instanceof PsiNameValuePair pair) name = pair.getName();
      else if (!(parent instanceof PsiAnnotationParameterList) && !(parent instanceof PsiArrayInitializerMemberValue)) return null;
    }
    return null;
  }

  public static Pair<PsiAnnotation, String> getContainingAnnotationEntry(UElement element) {
    Pair<UAnnotation, String> entry = getContainingUAnnotationEntry(element);
    return entry == null ? null : new Pair<>(entry.getFirst().getJavaPsi(), entry.getSecond());
  }
}
