package com.intellij.jpa.highlighting;

import java.util.Set;

/** What is known of JPA annotations without indexes: their short names. */
final class JpaDumbModeAnnotations {
  static final Set<String> ENTITY_SHORTNAME_ANNOTATIONS = Set.of("Entity", "MappedSuperclass", "Embeddable");

  private JpaDumbModeAnnotations() {
  }
}
