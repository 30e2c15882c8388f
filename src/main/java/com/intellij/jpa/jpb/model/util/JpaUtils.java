package com.intellij.jpa.jpb.model.util;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaUtils {
  private JpaUtils() {
  }

  /** Whether the module (or, without one, the project) has the JPA API among its libraries. */
  public static boolean isJpaProject(@NotNull Project project, @Nullable Module module) {
    return module != null ? JpaUtil.isJpaAvailable(module) : JpaUtil.isJpaAvailable(project);
  }

  /** Whether the project uses Spring Boot, whose JPA defaults differ from the plain provider's. */
  public static boolean isSpringBootProject(@NotNull Project project) {
    return JavaLibraryUtil.hasAnyLibraryJar(project, List.of("org.springframework.boot:spring-boot"));
  }
}
