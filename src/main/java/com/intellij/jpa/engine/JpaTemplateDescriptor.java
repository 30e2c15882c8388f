package com.intellij.jpa.engine;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A console persistence.xml template: its text, the unit properties it leaves out and those it sets itself. */
public final class JpaTemplateDescriptor {
  private final String myTemplate;
  private final Set<String> myIgnored = new HashSet<>();
  private final Map<String, String> myPredefined = new LinkedHashMap<>();

  public JpaTemplateDescriptor(@NotNull String template) {
    myTemplate = template;
  }

  public @NotNull String getTemplate() {
    return myTemplate;
  }

  public @NotNull Set<String> getIgnored() {
    return myIgnored;
  }

  public @NotNull Map<String, String> getPredefined() {
    return myPredefined;
  }
}
