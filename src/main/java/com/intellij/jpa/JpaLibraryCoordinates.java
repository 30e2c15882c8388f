package com.intellij.jpa;

import org.jetbrains.annotations.NotNull;

/** Maven coordinates of a library whose presence in a module points at JPA or at a JPA provider. */
public record JpaLibraryCoordinates(@NotNull String groupId, @NotNull String artifactId) {
  /** The "groupId:artifactId" form under which the build system names the library. */
  public @NotNull String externalSystemName() {
    return groupId + ":" + artifactId;
  }
}
