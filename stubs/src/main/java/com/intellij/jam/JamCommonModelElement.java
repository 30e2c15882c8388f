// Stand-in for the host's annotation-model elements over one PSI element: com.intellij.jam.JamCommonModelElement
package com.intellij.jam;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

public abstract class JamCommonModelElement<T extends PsiElement> extends CommonModelElement.PsiBase implements JamElement {
  private final PsiElementRef<T> myRef;

  protected JamCommonModelElement(PsiElementRef<T> ref) {
    myRef = ref;
  }

  public PsiElementRef<T> getPsiElementRef() {
    return myRef;
  }

  @Override
  public T getPsiElement() {
    return myRef.getPsiElement();
  }

  @Override
  public boolean isValid() {
    return myRef.isValid();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && myRef.equals(((JamCommonModelElement<?>)o).myRef);
  }

  @Override
  public int hashCode() {
    return myRef.hashCode();
  }
}
