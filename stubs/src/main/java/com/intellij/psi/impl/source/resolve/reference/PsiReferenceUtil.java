// Stand-in for the host's reference helpers: com.intellij.psi.impl.source.resolve.reference.PsiReferenceUtil
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;

public final class PsiReferenceUtil {
  /** The reference itself when of the class, else the first such among those it is made of. */
  public static <T extends PsiReference> T findReferenceOfClass(PsiReference reference, Class<T> aClass) {
    if (aClass.isInstance(reference)) return aClass.cast(reference);
    if (reference instanceof PsiMultiReference multi) {
      for (PsiReference inner : multi.getReferences()) {
        T found = findReferenceOfClass(inner, aClass);
        if (found != null) return found;
      }
    }
    return null;
  }
}
