/*
 * Supplies query resolution with the persistence units of one module. Each facet of the module,
 * and each unit within it, goes to the processor with a browser limited to that pair. A null
 * module has no facets, so it yields no mappings and is not treated as Hibernate.
 */
package com.intellij.jpa.ql.model;

import com.intellij.jpa.AbstractQlModel;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.util.PairProcessor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The model of a query file that is given none: the units of its module's persistence facets, each with its own classes. */
public class ModuleQlModel extends AbstractQlModel {
  private final Module myModule;

  public ModuleQlModel(Project project, @Nullable Module module) {
    super(project);
    myModule = module;
  }

  @Override
  protected void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor) {
    for (PersistenceFacet facet : getPersistenceFacets()) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        // The filter keeps only roles whose facet and unit both match, so classes from another
        // unit of the same facet stay out.
        PersistenceModelBrowser browser =
          new PersistenceModelBrowser(role -> facet.equals(role.getFacet()) && unit.equals(role.getPersistenceUnit()));
        processor.process(facet.getEntityMappings(unit), browser);
      }
    }
  }

  @Override
  protected boolean isHibernate() {
    // True as soon as any facet uses HQL, and false when there are no facets.
    return getPersistenceFacets().stream().anyMatch(facet -> facet.getQlLanguage() == JpqlLanguage.HQL);
  }

  @Override
  protected @NotNull List<? extends PersistenceFacet> getPersistenceFacets() {
    return myModule == null ? List.of() : PersistenceCommonUtil.getAllPersistenceFacets(myModule);
  }
}
