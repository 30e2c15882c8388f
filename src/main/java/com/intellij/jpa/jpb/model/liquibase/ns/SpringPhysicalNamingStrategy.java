package com.intellij.jpa.jpb.model.liquibase.ns;

/** Spring Boot's default: camel case becomes lower-case words joined by underscores, and dots become underscores. */
public final class SpringPhysicalNamingStrategy implements PhysicalNamingStrategy {
  public static final SpringPhysicalNamingStrategy INSTANCE = new SpringPhysicalNamingStrategy();

  private SpringPhysicalNamingStrategy() {
  }

  @Override
  public String toPhysicalName(String name) {
    StringBuilder result = new StringBuilder(name.replace('.', '_'));
    for (int i = 1; i < result.length() - 1; i++) {
      if (Character.isLowerCase(result.charAt(i - 1)) && Character.isUpperCase(result.charAt(i)) &&
          Character.isLowerCase(result.charAt(i + 1))) {
        result.insert(i++, '_');
      }
    }
    return result.toString().toLowerCase();
  }
}
