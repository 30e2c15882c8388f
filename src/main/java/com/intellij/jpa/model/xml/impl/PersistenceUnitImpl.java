/*
 * Makes a persistence.xml unit its own model helper, deriving each helper value from its DOM
 * children. Properties, provider name and data source are read anew on each call. Mapping files
 * are resolved to root elements of the requested model class. A file that does not give such a
 * root is skipped.
 */
package com.intellij.jpa.model.xml.impl;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.model.xml.persistence.Property;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** A persistence-unit of persistence.xml as the persistence framework sees it. */
public abstract class PersistenceUnitImpl extends BaseImpl implements PersistenceUnit, PersistenceUnitModelHelper {
  @Override
  @NotNull
  public PersistenceUnitModelHelper getModelHelper() {
    // The unit serves as its own helper, so the helper and the DOM element are the same object.
    return this;
  }

  /** persistence.xml lists classes, not packages. */
  @Override
  public List<? extends GenericValue<PsiPackage>> getPackages() {
    return Collections.emptyList();
  }

  @Override
  public GenericValue<String> getDataSourceName() {
    // The JTA data source wins when non-empty. Otherwise the non-JTA value is returned, even if it
    // is empty too.
    return StringUtil.isNotEmpty(getJtaDataSource().getStringValue()) ? getJtaDataSource() : getNonJtaDataSource();
  }

  @Override
  public Properties getPersistenceUnitProperties() {
    Properties result = new Properties();
    for (Property property : getProperties().getProperties()) {
      String name = property.getName().getStringValue();
      String value = property.getValue().getStringValue();
      // Properties lacking a name or value are skipped. With a repeated name the later one wins,
      // since setProperty replaces.
      if (name != null && value != null) result.setProperty(name, value);
    }
    return result;
  }

  @Override
  public String getPersistenceProviderName() {
    String name = getProvider().getStringValue();
    // An empty or absent provider gives null, and other names are trimmed. Example: " a.B " gives
    // "a.B", while a name of only spaces gives an empty string.
    return StringUtil.isEmpty(name) ? null : name.trim();
  }

  @Override
  public <T extends PersistenceMappings> List<? extends GenericValue<T>> getMappingFiles(Class<T> mappingsClass) {
    List<GenericValue<T>> result = new ArrayList<>();
    for (GenericDomValue<PsiFile> value : getMappingFiles()) {
      T root = JamCommonUtil.getRootElement(value.getValue(), mappingsClass);
      // Each result keeps the path text as written in the descriptor as its string value.
      if (root != null) result.add(ReadOnlyGenericValue.getInstance(root, value.getStringValue()));
    }
    return result;
  }
}
