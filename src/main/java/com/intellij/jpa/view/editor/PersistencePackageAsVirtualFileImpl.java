package com.intellij.jpa.view.editor;

import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.xml.GenericValue;

import org.jetbrains.annotations.Nullable;

/** A persistence unit shown as a file of its own; its file name is the unit's name. */
public final class PersistencePackageAsVirtualFileImpl {
  private PersistencePackageAsVirtualFileImpl() {
  }

  @Nullable
  public static String getElementName(PersistencePackage unit) {
    GenericValue<String> name = unit.getName();
    return name == null ? null : name.getStringValue();
  }
}
