package com.intellij.jpa.jpb.model.util;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JpaUtils {
  private JpaUtils() {
  }

  /** Whether the project uses Spring Boot, whose JPA defaults differ from the plain provider's. */
  public static boolean isSpringBootProject(@NotNull Project project) {
    return JavaLibraryUtil.hasAnyLibraryJar(project, List.of("org.springframework.boot:spring-boot"));
  }
}
