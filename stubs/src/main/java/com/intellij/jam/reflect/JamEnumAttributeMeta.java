// Stand-in for the host's metas of enum-valued annotation attributes: com.intellij.jam.reflect.JamEnumAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.jam.JamEnumAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public abstract class JamEnumAttributeMeta<E extends Enum<E>, JamType> extends JamAttributeMeta<JamType> {
  protected final Class<E> myEnumClass;

  protected JamEnumAttributeMeta(String attrName, Class<E> enumClass) {
    super(attrName);
    myEnumClass = enumClass;
  }

  public static class Single<E extends Enum<E>> extends JamEnumAttributeMeta<E, JamEnumAttributeElement<E>> {
    public Single(String attrName, Class<E> enumClass) {
      super(attrName, enumClass);
    }

    @Override
    public JamEnumAttributeElement<E> getJam(PsiElementRef<PsiAnnotation> ref) {
      return getJam(ref, null);
    }

    /** The value written, else the given default, else the default that the annotation type declares. */
    public JamEnumAttributeElement<E> getJam(PsiElementRef<PsiAnnotation> ref, E defaultValue) {
      return new JamEnumAttributeElement<>(getAttributeLink(), ref, myEnumClass, defaultValue);
    }
  }
}
