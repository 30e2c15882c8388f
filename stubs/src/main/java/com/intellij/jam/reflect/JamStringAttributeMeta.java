// Stand-in for the host's metas of string-valued annotation attributes: com.intellij.jam.reflect.JamStringAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

import java.util.function.Supplier;

public abstract class JamStringAttributeMeta<T, JamType> extends JamAttributeMeta<JamType> {
  static final JamConverter<String> STRING_CONVERTER = new JamConverter<>() {
    @Override
    public String fromString(String s, JamStringAttributeElement<String> context) {
      return s;
    }
  };

  protected final JamConverter<T> myConverter;

  protected JamStringAttributeMeta(String attrName, JamConverter<T> converter) {
    super(attrName);
    myConverter = converter;
  }

  public JamConverter<T> getConverter() {
    return myConverter;
  }

  public static class Single<T> extends JamStringAttributeMeta<T, JamStringAttributeElement<T>> {
    public static final Single<String> NAME_STRING_VALUE_META = new Single<>("name", STRING_CONVERTER);

    public Single(String attrName, JamConverter<T> converter) {
      super(attrName, converter);
    }

    @Override
    public JamStringAttributeElement<T> getJam(PsiElementRef<PsiAnnotation> ref) {
      return getJam(ref, null);
    }

    public JamStringAttributeElement<T> getJam(PsiElementRef<PsiAnnotation> ref, Supplier<? extends T> defaultValue) {
      return new JamStringAttributeElement<>(getAttributeLink(), ref, null, myConverter, defaultValue);
    }
  }
}
