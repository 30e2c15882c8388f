package com.intellij.jpa;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** Supplies unit properties from the module's framework configuration files, one profile per file name. */
public interface PersistenceUnitPropertiesProvider {
  ExtensionPointName<PersistenceUnitPropertiesProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.jpa.persistenceUnitPropertiesProvider");

  @NotNull Map<String, Properties> getPropertyProfiles(@NotNull Module module);
}
