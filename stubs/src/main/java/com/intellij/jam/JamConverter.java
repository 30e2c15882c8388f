// Stand-in for the host's conversions of annotation string values: com.intellij.jam.JamConverter
package com.intellij.jam;

import com.intellij.psi.PsiReference;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);

  public String toString(T value, JamStringAttributeElement<T> context) {
    return value == null ? null : value.toString();
  }

  /** References from the string value to what it names; none by default. */
  public PsiReference[] createReferences(JamStringAttributeElement<T> context) {
    return PsiReference.EMPTY_ARRAY;
  }
}
