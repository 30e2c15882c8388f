// Stand-in for the host's model-element targets: com.intellij.jam.model.common.DefaultCommonModelTarget
package com.intellij.jam.model.common;

import com.intellij.pom.PsiTarget;

import java.util.Objects;

public class DefaultCommonModelTarget implements PsiTarget {
  private final CommonModelElement myElement;

  public DefaultCommonModelTarget(CommonModelElement element) {
    myElement = element;
  }

  @Override
  public com.intellij.psi.PsiElement getNavigationElement() {
    return myElement instanceof CommonModelElement.PsiBase base ? base.getPsiElement() : myElement.getIdentifyingPsiElement();
  }

  @Override
  public boolean isValid() {
    return myElement.isValid();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DefaultCommonModelTarget t && Objects.equals(t.myElement, myElement);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myElement);
  }
}
