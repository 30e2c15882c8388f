/*
 * Turns database-name values in orm.xml DOM elements into poly-variant PSI references, and leaves
 * resolution, completion, the error text and quick fixes to the converter that created each
 * reference. DbNameConverter keeps the string unchanged in both directions. Through
 * createReferences it wraps the whole value text of the element in one DbNameReference, which
 * calls the converter's abstract hooks with the ConvertContext it captured. The five resolver
 * subclasses only fix the element type of the variants collection, so a concrete converter
 * supplies the actual lookups.
 */
package com.intellij.jpa.model;

import com.intellij.util.xml.CustomReferenceConverter;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The DOM converters of database names in orm.xml: each makes the value a reference to catalogs, schemas, tables or columns. */
public final class JavaeePersistenceORMResolveConverters {
  private JavaeePersistenceORMResolveConverters() {
  }

  /**
   * T is the element type of getReferenceVariantsCollection only; the other hooks work on plain
   * strings and contexts.
   */
  public abstract static class DbNameConverter<T> extends Converter<String> implements CustomReferenceConverter<String> {
    protected abstract String getUnresolvedMessage(String s);

    protected abstract Object[] getReferenceVariants(ConvertContext context, GenericDomValue<String> value, TextRange rangeInElement);

    public abstract @NotNull Collection<T> getReferenceVariantsCollection(ConvertContext context);

    public abstract ResolveResult @NotNull [] multiResolveReference(String s, ConvertContext context);

    public abstract LocalQuickFix[] getQuickFixes(@NotNull ConvertContext context);

    /**
     * Identity conversion in both directions: the DOM value stays the raw name, and resolution
     * happens only through the references.
     */
    @Override
    public @Nullable String fromString(@Nullable String s, ConvertContext context) {
      return s;
    }

    @Override
    public @Nullable String toString(@Nullable String s, ConvertContext context) {
      return s;
    }

    /** One reference over the value text of the attribute or tag. */
    public PsiReference @NotNull [] createReferences(GenericDomValue<String> value, PsiElement element, ConvertContext context) {
      // A value with no text gets no reference, so nothing is reported as unresolved for it.
      if (value.getStringValue() == null) return PsiReference.EMPTY_ARRAY;
      // The range is the value text inside the element (inside the quotes of an attribute value),
      // so the reference does not cover the quotes.
      return new PsiReference[]{new DbNameReference(element, ElementManipulators.getValueTextRange(element), value, context)};
    }

    /**
     * A non-static inner class, so every method can call back into the enclosing converter
     * instance that made it.
     */
    private final class DbNameReference extends PsiPolyVariantReferenceBase<PsiElement> implements EmptyResolveMessageProvider, LocalQuickFixProvider {
      private final GenericDomValue<String> myValue;
      private final ConvertContext myContext;

      DbNameReference(PsiElement element, TextRange range, GenericDomValue<String> value, ConvertContext context) {
        super(element, range);
        myValue = value;
        myContext = context;
      }

      @Override
      public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        // getValue() is the text under the range, so resolution uses what is currently typed;
        // incompleteCode is ignored.
        return multiResolveReference(getValue(), myContext);
      }

      @Override
      public Object @NotNull [] getVariants() {
        return getReferenceVariants(myContext, myValue, getRangeInElement());
      }

      @Override
      public @NotNull String getUnresolvedMessagePattern() {
        return getUnresolvedMessage(getValue());
      }

      @Override
      public LocalQuickFix @Nullable [] getQuickFixes() {
        // The qualified call is needed because this class's own no-argument getQuickFixes() would
        // otherwise shadow the converter's method.
        return DbNameConverter.this.getQuickFixes(myContext);
      }
    }
  }

  public abstract static class CatalogResolver extends DbNameConverter<DbElement> {
  }

  public abstract static class SchemaResolver extends DbNameConverter<DbElement> {
  }

  public abstract static class TableResolver extends DbNameConverter<DbTable> {
  }

  public abstract static class SequenceResolver extends DbNameConverter<DbTable> {
  }

  public abstract static class ColumnResolver extends DbNameConverter<DbColumn> {
  }
}
