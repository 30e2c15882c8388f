package com.intellij.jpa.ql.types;

/** The numeric kinds, all compatible with {@link QlType#NUMBER}. */
public class QlNumericType extends QlType {
  QlNumericType(String name) {
    super(name);
  }
}
