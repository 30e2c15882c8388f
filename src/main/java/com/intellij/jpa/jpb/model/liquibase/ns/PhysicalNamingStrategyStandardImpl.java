/*
 * Identity strategy: toPhysicalName returns its input unchanged, so the interface's comparisons
 * come down to case-insensitive equality of the names as written.
 */
package com.intellij.jpa.jpb.model.liquibase.ns;

/** Keeps names as written in the mapping. */
public final class PhysicalNamingStrategyStandardImpl implements PhysicalNamingStrategy {
  public static final PhysicalNamingStrategyStandardImpl INSTANCE = new PhysicalNamingStrategyStandardImpl();

  private PhysicalNamingStrategyStandardImpl() {
  }

  @Override
  public String toPhysicalName(String name) {
    return name;
  }
}
