// Stand-in for the host's metas of annotation-valued annotation attributes: com.intellij.jam.reflect.JamAnnotationAttributeMeta
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.NullableFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class JamAnnotationAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected final JamAnnotationMeta myAnnoMeta;

  protected JamAnnotationAttributeMeta(String attrName, JamAnnotationMeta annoMeta) {
    super(attrName);
    myAnnoMeta = annoMeta;
  }

  public static class Collection<T> extends JamAnnotationAttributeMeta<List<T>> {
    private final Function<PsiAnnotation, T> myFactory;

    public Collection(String attrName, JamAnnotationMeta annoMeta, Function<PsiAnnotation, T> factory) {
      super(attrName, annoMeta);
      myFactory = factory;
    }

    /** The elements the factory makes of the nested annotations of the attribute. */
    @Override
    public List<T> getJam(PsiElementRef<PsiAnnotation> ref) {
      return getCollectionJam(ref, value -> value instanceof PsiAnnotation annotation ? myFactory.apply(annotation) : null);
    }

    /** The non-null results of the producer for each item of the attribute. */
    public List<T> getCollectionJam(PsiElementRef<PsiAnnotation> ref, NullableFunction<PsiAnnotationMemberValue, ? extends T> producer) {
      List<T> result = new ArrayList<>();
      for (PsiAnnotationMemberValue item : getItems(ref)) {
        T t = producer.fun(item);
        if (t != null) result.add(t);
      }
      return result;
    }
  }
}
