package com.intellij.jpa.orm;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xml.DomElement;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the table of an orm.xml element where the mapping keeps it elsewhere than in an enclosing table element.
 */
public interface OrmTableInfoProvider {
  ExtensionPointName<OrmTableInfoProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.ormTableInfoProvider");

  @Nullable
  Object getTableInfoProvider(DomElement element);
}
