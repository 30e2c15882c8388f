/*
 * Reads the class given by a @MapKeyClass annotation through a value meta chosen by the caller, so
 * one wrapper serves whichever annotation that meta reads.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/** @MapKeyClass: the key class of a map attribute. */
public class MapKeyClassImpl {
  /**
   * Default meta for the annotation's value attribute.
   */
  public static final JamClassAttributeMeta.Single MAP_KEY_CLASS_VALUE_ATTR_META = JamAttributeMeta.singleClass("value");

  private final PsiElementRef<PsiAnnotation> myRef;
  private final JamClassAttributeMeta.Single myValueMeta;

  public MapKeyClassImpl(PsiElementRef<PsiAnnotation> ref, JamClassAttributeMeta.Single valueMeta) {
    myRef = ref;
    myValueMeta = valueMeta;
  }

  public GenericValue<PsiClass> getClazz() {
    return myValueMeta.getJam(myRef);
  }
}
