/*
 * Splits the text of a string literal at dots and asks the converter for one reference per
 * segment, indexed from zero. The converter receives the set itself, so a reference can reach
 * earlier segments through getReference.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

/** The references of a dotted attribute path in a string literal, one per segment. */
public class AttributeReferenceSet {
  private final PsiElement myElement;
  private final JamAttributeConverter myConverter;
  private final boolean mySoft;
  private final List<JpaAttributeReference> myReferences = new ArrayList<>();

  public AttributeReferenceSet(PsiElement element, JamAttributeConverter converter, boolean soft) {
    myElement = element;
    myConverter = converter;
    mySoft = soft;
    String text = element.getText();
    // Ranges are relative to the element text, and an opening or closing quote is skipped when
    // present.
    int start = text.startsWith("\"") ? 1 : 0;
    int end = text.length() > start && text.endsWith("\"") ? text.length() - 1 : text.length();
    // i runs up to end inclusive so the last segment is closed. For "a.b", start=1 and end=4,
    // giving ranges 1–2 and 3–4; an empty literal still yields one empty segment.
    for (int i = start, from = start; i <= end; i++) {
      if (i == end || text.charAt(i) == '.') {
        myReferences.add(converter.createReference(this, myReferences.size(), new TextRange(from, i)));
        from = i + 1;
      }
    }
  }

  public PsiElement getElement() {
    return myElement;
  }

  public boolean isSoft() {
    return mySoft;
  }

  public JamAttributeConverter getConverter() {
    return myConverter;
  }

  public PsiReference getReference(int index) {
    return myReferences.get(index);
  }

  public JpaAttributeReference getLastReference() {
    // The constructor always adds at least one reference, so this never indexes an empty list.
    return myReferences.get(myReferences.size() - 1);
  }

  public PsiReference[] getPsiReferences() {
    return myReferences.toArray(PsiReference.EMPTY_ARRAY);
  }
}
