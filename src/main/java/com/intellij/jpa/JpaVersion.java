package com.intellij.jpa;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/** A version of the persistence specification; its value is the version string descriptors carry. */
public enum JpaVersion {
  JPA_1_0("1.0"),
  JPA_2_0("2.0"),
  JPA_2_1("2.1"),
  JPA_3_0("3.0");

  private final String myValue;

  JpaVersion(@NonNls String value) {
    myValue = value;
  }

  public @NotNull @NonNls String getValue() {
    return myValue;
  }
}
