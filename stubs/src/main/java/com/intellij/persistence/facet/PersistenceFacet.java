// Stand-in for the persistence framework's facets: com.intellij.persistence.facet.PersistenceFacet
package com.intellij.persistence.facet;

import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileMetaData;

import javax.swing.Icon;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** The persistence configuration of a module: its units, each with its mappings, data source and naming strategy. */
public interface PersistenceFacet {
  Icon getIcon();

  Module getModule();

  ModificationTracker getModificationTracker();

  List<ConfigFile> getDescriptors();

  List<PersistencePackage> getPersistenceUnits();

  PersistenceMappings getEntityMappings(PersistencePackage unit);

  /** The mapping files every unit has without listing them (META-INF/orm.xml). */
  List<? extends PersistenceMappings> getDefaultEntityMappings(PersistencePackage unit);

  Map<ConfigFileMetaData, Class<? extends PersistenceMappings>> getSupportedDomMappingFormats();

  Class<? extends PersistencePackage> getPersistenceUnitClass();

  String getDataSourceId(PersistencePackagePointer unit);

  String getDataSourceId(PersistencePackage unit);

  Collection<String> getDataSourceIds();

  String getNamingStrategy(PersistencePackage unit);

  Language getQlLanguage();

  ModelValidator getModelValidator(PersistencePackage unit);

  Class<?>[] getInspectionToolClasses();

  PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit);
}
