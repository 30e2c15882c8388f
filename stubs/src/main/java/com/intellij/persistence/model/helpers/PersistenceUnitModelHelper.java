// Stand-in for the persistence framework's unit contents: com.intellij.persistence.model.helpers.PersistenceUnitModelHelper
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.GenericValue;

import java.util.List;
import java.util.Properties;

public interface PersistenceUnitModelHelper {
  List<? extends GenericValue<PsiClass>> getClasses();

  List<? extends GenericValue<PsiPackage>> getPackages();

  /** The jar files the unit lists (file values as the descriptor gives them). */
  @SuppressWarnings("rawtypes")
  List<? extends GenericValue> getJarFiles();

  /** Mappings the unit takes from outside its descriptor (another framework's configuration); none are known here. */
  default PersistenceMappings getAdditionalMapping() {
    return null;
  }

  GenericValue<Boolean> getExcludeUnlistedClasses();

  GenericValue<String> getDataSourceName();

  Properties getPersistenceUnitProperties();

  String getPersistenceProviderName();

  /** The mapping files the unit lists, resolved to their roots of the given kind. */
  <T extends PersistenceMappings> List<? extends GenericValue<T>> getMappingFiles(Class<T> mappingsClass);
}
