/*
 * Resolves the name attribute of a @MapKey annotation to a persistent attribute, through a name
 * meta the caller passes in.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/** @MapKey: the attribute of the target entity that keys a map relationship. */
public class MapKeyImpl {
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAP_KEY_NAME_ATTR_META =
    JamAttributeMeta.singleString("name", new JamAttributeConverter() {});

  /**
   * Covers only the javax annotation name, with the name attribute registered on it.
   */
  public static final JamAnnotationMeta MAP_KEY_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.MAP_KEY_ANNO.javax()).addAttribute(MAP_KEY_NAME_ATTR_META);

  private final PsiElementRef<PsiAnnotation> myRef;
  private final JamStringAttributeMeta.Single<PersistentAttribute> myNameMeta;

  public MapKeyImpl(PsiElementRef<PsiAnnotation> ref, JamStringAttributeMeta.Single<PersistentAttribute> nameMeta) {
    myRef = ref;
    myNameMeta = nameMeta;
  }

  public GenericValue<PersistentAttribute> getTargetAttribute() {
    return myNameMeta.getJam(myRef);
  }
}
