package com.intellij.jpa;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Offers more quick fixes for a reference into the database (table, column, sequence) that does not resolve.
 */
public interface DataSourceRelatedReferenceFixProvider {
  ExtensionPointName<DataSourceRelatedReferenceFixProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.jpa.dataSourceRelatedReferenceFixProvider");

  LocalQuickFix[] getQuickFixes(ORMReferencesUtil.DataSourceRelatedReference<?> reference);
}
