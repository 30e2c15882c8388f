// Stand-in for the host's metas of type-valued annotation attributes: com.intellij.jam.reflect.JamTypeAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiType;

import java.util.function.Supplier;

public abstract class JamTypeAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamTypeAttributeMeta(String attrName) {
    super(attrName);
  }

  public static class Single extends JamTypeAttributeMeta<JamTypeAttributeElement> {
    public Single(String attrName) {
      super(attrName);
    }

    @Override
    public JamTypeAttributeElement getJam(PsiElementRef<PsiAnnotation> ref) {
      return getJam(ref, null);
    }

    public JamTypeAttributeElement getJam(PsiElementRef<PsiAnnotation> ref, Supplier<? extends PsiType> defaultValue) {
      return new JamTypeAttributeElement(getAttributeLink(), ref, null, defaultValue);
    }
  }
}
