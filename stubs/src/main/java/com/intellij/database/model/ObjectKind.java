// Stand-in for the database plug-in's object kinds: com.intellij.database.model.ObjectKind
package com.intellij.database.model;

public enum ObjectKind {
  DATABASE, SCHEMA, TABLE, VIEW, COLUMN, SEQUENCE
}
