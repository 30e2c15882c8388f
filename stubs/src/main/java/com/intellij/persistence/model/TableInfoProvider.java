// Stand-in for the persistence framework's table descriptions: com.intellij.persistence.model.TableInfoProvider
package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;

public interface TableInfoProvider {
  GenericValue<String> getTableName();

  GenericValue<String> getCatalog();

  GenericValue<String> getSchema();
}
