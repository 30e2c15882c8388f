/*
 * Maps a persistence-unit element onto a DOM interface whose behaviour lives in
 * PersistenceUnitImpl. The unit's name doubles as its DOM name, and converters resolve mapping
 * files and listed classes to PSI files and classes.
 */
package com.intellij.jpa.model.xml.persistence;

import com.intellij.jpa.model.xml.impl.PersistenceUnitImpl;
import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.jpa.model.xml.impl.converters.PersistentUnitFileConverterImpl;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Implementation;
import com.intellij.util.xml.NameValue;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/** A persistence-unit of persistence.xml. */
@Implementation(PersistenceUnitImpl.class)
public interface PersistenceUnit extends DomElement, PersistencePackage {
  /**
   * Marked as the name value, so the name attribute identifies the unit in name-based DOM lookups.
   */
  @Override
  @NameValue
  GenericAttributeValue<String> getName();

  GenericAttributeValue<PersistenceUnitTransactionType> getTransactionType();

  GenericDomValue<String> getProvider();

  GenericDomValue<String> getJtaDataSource();

  GenericDomValue<String> getNonJtaDataSource();

  /**
   * PersistentUnitFileConverterImpl converts the text of each mapping-file tag to the PsiFile it
   * refers to; the add method below carries the same converter so that added entries resolve the
   * same way.
   */
  @SubTagList("mapping-file")
  @Convert(PersistentUnitFileConverterImpl.class)
  List<GenericDomValue<PsiFile>> getMappingFiles();

  @SubTagList("mapping-file")
  @Convert(PersistentUnitFileConverterImpl.class)
  GenericDomValue<PsiFile> addMappingFile();

  @SubTagList("jar-file")
  List<GenericDomValue<String>> getJarFiles();

  @SubTagList("jar-file")
  GenericDomValue<String> addJarFile();

  /**
   * ClassConverterBase resolves the text of each class tag to a PSI class, both when listing and
   * when adding.
   */
  @SubTagList("class")
  @Convert(ClassConverterBase.class)
  List<GenericDomValue<PsiClass>> getClasses();

  @SubTagList("class")
  @Convert(ClassConverterBase.class)
  GenericDomValue<PsiClass> addClass();

  GenericDomValue<Boolean> getExcludeUnlistedClasses();

  Properties getProperties();
}
