// Stand-in for the host's Java wildcard types: com.intellij.psi.PsiWildcardType
package com.intellij.psi;

public final class PsiWildcardType extends PsiType {
  private final PsiType myBound;
  private final boolean myExtends;

  /**
   * Public here; the platform class builds wildcards only through static factories.
   */
  public PsiWildcardType(PsiType bound, boolean isExtends) {
    myBound = bound;
    myExtends = isExtends;
  }

  public boolean isExtends() {
    return myBound != null && myExtends;
  }

  @Override
  public String getCanonicalText() {
    return myBound == null ? "?" : (myExtends ? "? extends " : "? super ") + myBound.getCanonicalText();
  }

  @Override
  public String getPresentableText() {
    return myBound == null ? "?" : (myExtends ? "? extends " : "? super ") + myBound.getPresentableText();
  }
}
