/*
 * Exposes a named query annotation through the PersistenceQuery model. The name and query getters
 * each ask a JAM attribute meta for the element of the annotation held by the PSI reference. Query
 * parameters are left to JpaUtil, which is handed this whole object. The two nested subclasses
 * only give each annotation kind a type of its own.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamCommonModelElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A named query declared by an annotation: @NamedQuery or @NamedNativeQuery. */
public abstract class NamedQueryBaseImpl extends JamCommonModelElement<PsiAnnotation> implements PersistenceQuery {
  /**
   * Meta for the annotation's "query" attribute, whose values pass through
   * EntityBaseImpl.STRING_CONVERTER.
   */
  private static final JamStringAttributeMeta.Single<String> QUERY_META = JamAttributeMeta.singleString("query", EntityBaseImpl.STRING_CONVERTER);

  protected NamedQueryBaseImpl(PsiElementRef<PsiAnnotation> ref) {
    super(ref);
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    // The name comes from JAM's shared NAME_STRING_VALUE_META, not from a meta declared in this
    // class.
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(getPsiElementRef());
  }

  @Override
  public JamStringAttributeElement<String> getQuery() {
    return QUERY_META.getJam(getPsiElementRef());
  }

  @Override
  public @NotNull List<? extends PersistenceQueryParam> getQueryParams() {
    // JpaUtil receives this object, so it can reach the query text through getQuery.
    return JpaUtil.getQueryParams(this);
  }

  /**
   * NamedImpl and NativeImpl add no behaviour, but their distinct types let callers tell a JPQL
   * query from a native one.
   */
  public static class NamedImpl extends NamedQueryBaseImpl {
    public NamedImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class NativeImpl extends NamedQueryBaseImpl {
    public NativeImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }
}
