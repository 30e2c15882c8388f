// Stand-in for the host's facets: com.intellij.facet.Facet
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
  private final FacetType myFacetType;
  private final Module myModule;
  private final C myConfiguration;
  private String myName;

  /**
   * The underlying facet is ignored; the platform's Facet keeps it and returns it from
   * getUnderlyingFacet.
   */
  public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
  }

  public FacetType getType() {
    return myFacetType;
  }

  public FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  public Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  public C getConfiguration() {
    return myConfiguration;
  }

  public void initFacet() {
  }

  public void disposeFacet() {
  }

  @Override
  public void dispose() {
    disposeFacet();
  }

  @Override
  public String toString() {
    return myName + " (" + myModule.getName() + ")";
  }
}
