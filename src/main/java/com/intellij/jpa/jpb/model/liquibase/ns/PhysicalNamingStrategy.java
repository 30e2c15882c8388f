package com.intellij.jpa.jpb.model.liquibase.ns;

import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * How a JPA provider turns the names of the mapping into database names. Two names match when their physical names
 * are equal ignoring case, so each comparison is symmetric.
 */
public interface PhysicalNamingStrategy {
  /** The database name for a name of the mapping. */
  String toPhysicalName(String name);

  default @Nullable String toTableName(@Nullable String name) {
    return name == null ? null : toPhysicalName(name);
  }

  default String toColumnName(String name) {
    return toPhysicalName(name);
  }

  default boolean compareSchema(@Nullable String name1, @Nullable String name2) {
    return compare(name1, name2);
  }

  default boolean compareTable(@Nullable String name1, @Nullable String name2) {
    return compare(name1, name2);
  }

  default boolean compareColumn(@Nullable String name1, @Nullable String name2) {
    return compare(name1, name2);
  }

  default boolean compareSequence(@Nullable String name1, @Nullable String name2) {
    return compare(name1, name2);
  }

  private boolean compare(@Nullable String name1, @Nullable String name2) {
    return name1 == null || name2 == null ? name1 == name2 : toPhysicalName(name1).equalsIgnoreCase(toPhysicalName(name2));
  }

  /** The project's default: Spring Boot's in a Spring Boot project, else names as written. */
  static PhysicalNamingStrategy getInstance(Project project, @Nullable Module module) {
    return JpaUtils.isSpringBootProject(project) ? SpringPhysicalNamingStrategy.INSTANCE : PhysicalNamingStrategyStandardImpl.INSTANCE;
  }

  /** The strategy behind the class name a unit configures, or null for a class not known here. */
  static @Nullable PhysicalNamingStrategy fromFqn(@Nullable @NonNls String fqn) {
    if (fqn == null) return null;
    return switch (fqn) {
      case "org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl" -> PhysicalNamingStrategyStandardImpl.INSTANCE;
      case "org.springframework.boot.orm.jpa.hibernate.SpringPhysicalNamingStrategy",
           "org.hibernate.boot.model.naming.CamelCaseToUnderscoresNamingStrategy" -> SpringPhysicalNamingStrategy.INSTANCE;
      default -> null;
    };
  }
}
