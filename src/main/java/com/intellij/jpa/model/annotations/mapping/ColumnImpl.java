/*
 * Reads the name and table of a column-like annotation through a PsiElementRef, which may be
 * imaginary when the annotation is absent. The public metas name the javax and jakarta join-column
 * and primary-key join-column annotations. The nested subclasses add no behavior; they only tell
 * the kinds of column apart and offer constructors from a real annotation. Equality goes by
 * reference and exact class, so a JoinColumnImpl never equals a PkJoinColumnImpl over the same
 * annotation.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.ColumnBase;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

/** A column annotation (@Column, @JoinColumn, ...), possibly absent from the member. */
public class ColumnImpl implements ColumnBase {
  public static final JamAnnotationMeta JAVAX_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.JOIN_COLUMN_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.JOIN_COLUMN_ANNO.jakarta());
  public static final JamAnnotationMeta JAVAX_PK_JOIN_COLUMN_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_PK_JOIN_COLUMN_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.jakarta());

  /**
   * Reads the table attribute with the name attribute's converter, so both come back as plain
   * strings.
   */
  private static final JamStringAttributeMeta.Single<String> TABLE_META =
    new JamStringAttributeMeta.Single<>("table", JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getConverter());
  private final PsiElementRef<PsiAnnotation> myRef;

  public ColumnImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myRef);
  }

  @Override
  public JamStringAttributeElement<String> getTable() {
    return TABLE_META.getJam(myRef);
  }

  @Override
  public boolean equals(Object o) {
    // Comparing getClass instead of using instanceof keeps equals symmetric across the subclasses.
    return o != null && o.getClass() == getClass() && myRef.equals(((ColumnImpl)o).myRef);
  }

  @Override
  public int hashCode() {
    return myRef.hashCode();
  }

  public static class JoinColumnImpl extends ColumnImpl {
    public JoinColumnImpl(PsiAnnotation annotation) {
      // Wraps an annotation that is present in source.
      this(PsiElementRef.real(annotation));
    }

    public JoinColumnImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class PkJoinColumnImpl extends ColumnImpl {
    public PkJoinColumnImpl(PsiAnnotation annotation) {
      this(PsiElementRef.real(annotation));
    }

    public PkJoinColumnImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class DiscriminatorColumnImpl extends ColumnImpl {
    public DiscriminatorColumnImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }
}
