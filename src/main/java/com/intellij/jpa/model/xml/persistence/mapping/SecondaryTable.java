/*
 * A table element that also lists its primary-key-join-column children.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;
import java.util.List;

public interface SecondaryTable extends Table {
  @SubTagList("primary-key-join-column")
  List<PrimaryKeyJoinColumn> getPrimaryKeyJoinColumns();
}
