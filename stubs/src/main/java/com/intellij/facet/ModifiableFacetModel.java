// Stand-in for the host's facet editing model: com.intellij.facet.ModifiableFacetModel
package com.intellij.facet;

import java.util.ArrayList;
import java.util.List;

/** A copy of a module's facets; {@link #commit()} makes it the module's facets and writes them to the module file. */
public final class ModifiableFacetModel {
  private final FacetManager myManager;
  private final List<Facet<?>> myFacets;

  ModifiableFacetModel(FacetManager manager, List<Facet<?>> facets) {
    myManager = manager;
    myFacets = new ArrayList<>(facets);
  }

  public void addFacet(Facet<?> facet) {
    if (!myFacets.contains(facet)) myFacets.add(facet);
  }

  public Facet<?>[] getAllFacets() {
    return myFacets.toArray(new Facet<?>[0]);
  }

  public void commit() {
    myManager.commit(myFacets);
  }
}
