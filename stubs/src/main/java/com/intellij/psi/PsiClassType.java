// Stand-in for the host's Java class types: com.intellij.psi.PsiClassType
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
  public static final PsiClassType[] EMPTY_ARRAY = new PsiClassType[0];

  /** The class (or type parameter) this type names, null when it does not resolve. */
  public abstract PsiClass resolve();

  public abstract String getClassName();

  public abstract PsiType[] getParameters();

  public int getParameterCount() {
    return getParameters().length;
  }

  public abstract PsiClassType rawType();

  public ClassResolveResult resolveGenerics() {
    PsiClass aClass = resolve();
    return new ClassResolveResult(aClass, aClass == null ? PsiSubstitutor.EMPTY : PsiSubstitutor.EMPTY.putAll(aClass, getParameters()));
  }

  public record ClassResolveResult(PsiClass getElement, PsiSubstitutor getSubstitutor) {
  }
}
