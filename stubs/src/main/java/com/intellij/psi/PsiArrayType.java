// Stand-in for the host's Java array types: com.intellij.psi.PsiArrayType
package com.intellij.psi;

public class PsiArrayType extends PsiType {
  private final PsiType myComponentType;

  public PsiArrayType(PsiType componentType) {
    myComponentType = componentType;
  }

  public PsiType getComponentType() {
    return myComponentType;
  }

  @Override
  public int getArrayDimensions() {
    return myComponentType.getArrayDimensions() + 1;
  }

  @Override
  public PsiType getDeepComponentType() {
    return myComponentType.getDeepComponentType();
  }

  @Override
  public String getCanonicalText() {
    return myComponentType.getCanonicalText() + "[]";
  }

  @Override
  public String getPresentableText() {
    return myComponentType.getPresentableText() + "[]";
  }
}
