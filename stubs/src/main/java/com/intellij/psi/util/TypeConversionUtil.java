// Stand-in for the host's type conversion rules: com.intellij.psi.util.TypeConversionUtil
package com.intellij.psi.util;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;

public final class TypeConversionUtil {
  private TypeConversionUtil() {
  }

  /** The type arguments a derived type gives the type parameters of one of its super classes. */
  public static PsiSubstitutor getSuperClassSubstitutor(PsiClass superClass, PsiClassType derivedType) {
    PsiClass derived = derivedType.resolve();
    if (derived == null || derived.equals(superClass)) return PsiSubstitutor.EMPTY.putAll(superClass, derivedType.getParameters());
    PsiSubstitutor own = PsiSubstitutor.EMPTY.putAll(derived, derivedType.getParameters());
    for (PsiClassType superType : derived.getSuperTypes()) {
      PsiClass s = superType.resolve();
      if (s != null && InheritanceUtil.isInheritorOrSelf(s, superClass, true)) {
        PsiType[] arguments = java.util.Arrays.stream(superType.getParameters()).map(own::substitute).toArray(PsiType[]::new);
        return getSuperClassSubstitutor(superClass, JavaPsiFacade.getElementFactory(s.getProject()).createType(s, arguments));
      }
    }
    return PsiSubstitutor.EMPTY;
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
