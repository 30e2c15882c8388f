/*
 * Exposes a table annotation's name, catalog and schema through TableInfoProvider, reading each
 * with a JAM attribute meta applied to the stored annotation reference. Equality depends on that
 * reference and on the concrete subclass. The three subclasses only mark which annotation kind is
 * wrapped, and JoinTableImpl also carries the JoinTable interface.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.JoinTable;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

/** A table annotation (@Table, @JoinTable, @SecondaryTable), possibly absent. */
public abstract class TableBaseImpl implements TableInfoProvider {
  /**
   * Metas for the SecondaryTable annotation in both the javax and jakarta packages, taken from one
   * JavaeeClass constant.
   */
  public static final JamAnnotationMeta JAVAX_SECONDARY_TABLE_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.SECONDARY_TABLE_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_SECONDARY_TABLE_ANNO_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.SECONDARY_TABLE_ANNO.jakarta());

  /**
   * Catalog and schema share EntityBaseImpl's string converter, while the table name uses JAM's
   * common name meta.
   */
  private static final JamStringAttributeMeta.Single<String> CATALOG_META = JamAttributeMeta.singleString("catalog", EntityBaseImpl.STRING_CONVERTER);
  private static final JamStringAttributeMeta.Single<String> SCHEMA_META = JamAttributeMeta.singleString("schema", EntityBaseImpl.STRING_CONVERTER);

  private final PsiElementRef<PsiAnnotation> myRef;

  protected TableBaseImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public JamStringAttributeElement<String> getTableName() {
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(myRef);
  }

  @Override
  public JamStringAttributeElement<String> getCatalog() {
    return CATALOG_META.getJam(myRef);
  }

  @Override
  public JamStringAttributeElement<String> getSchema() {
    return SCHEMA_META.getJam(myRef);
  }

  @Override
  public boolean equals(Object o) {
    // Comparing exact classes keeps a TableImpl and a SecondaryTableImpl unequal even when they
    // wrap the same reference. hashCode uses only the reference, so equal objects still get equal
    // hashes.
    return o != null && o.getClass() == getClass() && myRef.equals(((TableBaseImpl)o).myRef);
  }

  @Override
  public int hashCode() {
    return myRef.hashCode();
  }

  public static class TableImpl extends TableBaseImpl {
    public TableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class JoinTableImpl extends TableBaseImpl implements JoinTable {
    public JoinTableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class SecondaryTableImpl extends TableBaseImpl {
    public SecondaryTableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }
}
