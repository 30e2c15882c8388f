/*
 * Models a join-table as a table with separate lists for the join columns and the inverse join
 * columns.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.util.xml.SubTagList;

import java.util.List;

public interface JoinTable extends Table, com.intellij.jpa.model.common.persistence.mapping.JoinTable {
  @SubTagList("join-column")
  List<JoinColumn> getJoinColumns();

  @SubTagList("inverse-join-column")
  List<JoinColumn> getInverseJoinColumns();
}
