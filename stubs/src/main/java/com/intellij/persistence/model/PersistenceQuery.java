// Stand-in for the persistence framework's named queries: com.intellij.persistence.model.PersistenceQuery
package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

public interface PersistenceQuery extends CommonModelElement {
  GenericValue<String> getName();

  GenericValue<String> getQuery();

  List<? extends PersistenceQueryParam> getQueryParams();
}
