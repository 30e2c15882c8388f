// Stand-in for the persistence framework's facet sources: com.intellij.persistence.facet.PersistenceFacetProvider
package com.intellij.persistence.facet;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.List;

/**
 * Gives the persistence facets of a module that are not module facets, such as a configuration implied by the module's
 * libraries. Registered in plugin.xml on {@code com.intellij.persistence.facetProvider}.
 */
public interface PersistenceFacetProvider {
  ExtensionPointName<PersistenceFacetProvider> EP_NAME = ExtensionPointName.create("com.intellij.persistence.facetProvider");

  List<? extends PersistenceFacet> getPersistenceFacets(Module module);
}
