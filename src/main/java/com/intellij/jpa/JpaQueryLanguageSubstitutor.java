package com.intellij.jpa;

import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.Nullable;

/** The query language of a module: the one its JPA configuration gives (HQL with Hibernate, else JPQL). */
public final class JpaQueryLanguageSubstitutor {
  private JpaQueryLanguageSubstitutor() {
  }

  public static @Nullable Language getLanguage(@Nullable Module module) {
    JpaModuleConfiguration configuration = module == null ? null : JpaConfigurationModel.getConfiguration(module);
    return configuration == null ? null : configuration.getQlLanguage();
  }
}
