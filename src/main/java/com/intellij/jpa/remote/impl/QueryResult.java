/*
 * Local form of a query result, mirrored method for method by the remote result interface; Column
 * is Serializable so column descriptions can be returned across RMI by value.
 */
package com.intellij.jpa.remote.impl;

import java.io.Serializable;

public interface QueryResult {
  Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns);
  int getSize();
  boolean next();
  Object getObject(int column);

  final class Column implements Serializable {
    public final int index;
    public final String name;
    public final String type;
    public final String clazz;

    public Column(int index, String name, String type, String clazz) {
      this.index = index;
      this.name = name;
      this.type = type;
      this.clazz = clazz;
    }

    @Override
    public String toString() {
      return index + ":" + name + "(" + clazz + ")";
    }
  }
}
