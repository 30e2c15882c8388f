// Stand-in for the host's metas of class-valued annotation attributes: com.intellij.jam.reflect.JamClassAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class JamClassAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamClassAttributeMeta(String attrName) {
    super(attrName);
  }

  public static class Single extends JamClassAttributeMeta<JamClassAttributeElement> {
    public Single(String attrName) {
      super(attrName);
    }

    @Override
    public JamClassAttributeElement getJam(PsiElementRef<PsiAnnotation> ref) {
      return getJam(ref, null);
    }

    public JamClassAttributeElement getJam(PsiElementRef<PsiAnnotation> ref, Supplier<? extends PsiClass> defaultValue) {
      return new JamClassAttributeElement(getAttributeLink(), ref, null, defaultValue);
    }
  }

  public static class Collection extends JamClassAttributeMeta<List<JamClassAttributeElement>> {
    public static final Collection CLASS_COLLECTION_VALUE_META = new Collection("value");

    public Collection(String attrName) {
      super(attrName);
    }

    /** One element per class of the attribute's array (or its single class). */
    @Override
    public List<JamClassAttributeElement> getJam(PsiElementRef<PsiAnnotation> ref) {
      List<JamClassAttributeElement> result = new ArrayList<>();
      for (PsiAnnotationMemberValue item : getItems(ref)) {
        result.add(new JamClassAttributeElement(getAttributeLink(), ref, item, null));
      }
      return result;
    }
  }
}
