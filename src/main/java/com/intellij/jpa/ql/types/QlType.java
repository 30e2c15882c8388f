package com.intellij.jpa.ql.types;

import org.jetbrains.annotations.NonNls;

/** The type of a query expression: one of the basic kinds, a Java class, or a collection. */
public class QlType {
  public static final QlType NUMBER = new QlNumericType("number");
  public static final QlType STRING = new QlType("string");
  public static final QlType DATETIME = new QlType("datetime");
  public static final QlType BOOLEAN = new QlType("boolean");
  public static final QlType ENTITY = new QlType("entity");
  public static final QlType COLLECTION = new QlType("collection");

  private final String myName;

  protected QlType(@NonNls String name) {
    myName = name;
  }

  /** The name shown in messages: a kind in lower case, or a class's qualified name. */
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
