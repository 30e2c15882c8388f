// Stand-in for the host's pointers to UAST elements: com.intellij.uast.UastSmartPointer
package com.intellij.uast;

import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UastContextKt;

/** Points at the element's source PSI; the UAST element is made again from it. */
public final class UastSmartPointer<T extends UElement> {
  private final SmartPsiElementPointer<PsiElement> myPointer;
  private final Class<T> myClass;

  public UastSmartPointer(T element, Class<T> aClass) {
    myPointer = SmartPointerManager.createPointer(element.getSourcePsi());
    myClass = aClass;
  }

  public T getElement() {
    return UastContextKt.toUElement(myPointer.getElement(), myClass);
  }
}
