/*
 * Acts as a persistence unit for a module, with everything derived from a JpaModuleConfiguration.
 * The module, name, validity and PSI manager are read through the configuration's module at each
 * call. The model helper is built once from the same configuration in the constructor. No XML tag,
 * file or identifying PSI element stands behind the unit, so those getters return null. Two
 * instances are equal exactly when their configurations are equal.
 */
package com.intellij.jpa.model;

import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.jpa.model.implicit.VirtualPersistenceUnitModelHelper;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import org.jetbrains.annotations.NotNull;

/**
 * The implicit unit of a JPA configuration that declares none: all classes of the module, with the properties the
 * module's framework configuration (application.yml, ...) gives.
 */
public final class VirtualPersistenceUnit extends UserDataHolderBase implements PersistencePackage {
  private final JpaModuleConfiguration myConfiguration;
  private final VirtualPersistenceUnitModelHelper myModelHelper;

  public VirtualPersistenceUnit(@NotNull JpaModuleConfiguration configuration) {
    myConfiguration = configuration;
    // Created once per unit, so every caller of getModelHelper shares the same helper.
    myModelHelper = new VirtualPersistenceUnitModelHelper(configuration);
  }

  /** The unit is named after its module. */
  @Override
  public GenericValue<String> getName() {
    return ReadOnlyGenericValue.getInstance(getModule().getName());
  }

  @Override
  public @NotNull VirtualPersistenceUnitModelHelper getModelHelper() {
    return myModelHelper;
  }

  @Override
  public boolean isValid() {
    // Validity follows the module: once the module is disposed, the unit reports itself invalid.
    return !getModule().isDisposed();
  }

  @Override
  public XmlTag getXmlTag() {
    // Null because no persistence.xml tag backs this unit; callers of the PersistencePackage API
    // see no XML for it.
    return null;
  }

  @Override
  public PsiManager getPsiManager() {
    return PsiManager.getInstance(getModule().getProject());
  }

  @Override
  public Module getModule() {
    return myConfiguration.getModule();
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hashCode rest on the configuration alone, so a unit newly built for the same
    // configuration equals an earlier one.
    return o instanceof VirtualPersistenceUnit unit && unit.myConfiguration.equals(myConfiguration);
  }

  @Override
  public int hashCode() {
    return myConfiguration.hashCode();
  }

  @Override
  public String toString() {
    return "VirtualPersistenceUnit (" + getModule().getName() + ")";
  }
}
