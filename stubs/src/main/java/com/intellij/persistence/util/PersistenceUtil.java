// Stand-in for the persistence framework's data source lookups: com.intellij.persistence.util.PersistenceUtil
package com.intellij.persistence.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.MergedObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PersistenceUtil {
  private PersistenceUtil() {
  }

  /** The data sources the facets assign to the given units. */
  public static Collection<DbDataSource> getDataSources(Project project, List<? extends PersistencePackage> units) {
    Set<DbDataSource> result = new LinkedHashSet<>();
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        if (units.contains(unit)) addDataSource(project, facet.getDataSourceId(unit), result);
      }
    }
    return result;
  }

  /** The data sources of the units the mappings belong to: as a mapping file of the unit, or as annotations of its module. */
  public static Collection<DbDataSource> getDataSources(PersistenceMappings mappings) {
    Project project = mappings.getPsiManager().getProject();
    List<?> parts = mappings instanceof MergedObject<?> merged ? merged.getImplementations() : List.of(mappings);
    Set<DbDataSource> result = new LinkedHashSet<>();
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        Collection<PersistenceMappings> files = PersistenceCommonUtil.getDomEntityMappings(PersistenceMappings.class, unit, facet);
        for (Object part : parts) {
          if (part instanceof DomElement ? files.contains(part) : facet.getModule().equals(((PersistenceMappings)part).getModule())) {
            addDataSource(project, facet.getDataSourceId(unit), result);
          }
        }
      }
    }
    return result;
  }

  private static void addDataSource(Project project, String id, Set<DbDataSource> result) {
    DbDataSource dataSource = id == null ? null : DbPsiFacade.getInstance(project).findDataSource(id);
    if (dataSource != null) result.add(dataSource);
  }
}
