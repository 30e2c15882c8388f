// Stand-in for the host's type conversion rules: com.intellij.psi.util.TypeConversionUtil
package com.intellij.psi.util;

import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;

public final class TypeConversionUtil {
  private TypeConversionUtil() {
  }

  /** Whether a value of the right type can be assigned to a variable of the left type. */
  public static boolean isAssignable(PsiType left, PsiType right) {
    return left.isAssignableFrom(right);
  }

  /** A primitive type other than null (and void), or its box. */
  public static boolean isPrimitiveAndNotNullOrWrapper(PsiType type) {
    if (type instanceof PsiPrimitiveType) return !PsiTypes.nullType().equals(type) && !PsiTypes.voidType().equals(type);
    return PsiPrimitiveType.getUnboxedType(type) != null;
  }
}
