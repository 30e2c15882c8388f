// Stand-in for the host's facet type registry: com.intellij.facet.FacetTypeRegistry
package com.intellij.facet;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

/** The facet types registered in plugin.xml on {@code com.intellij.facetType}. */
public final class FacetTypeRegistry {
  private static final ExtensionPointName<FacetType<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.facetType");
  private static final FacetTypeRegistry INSTANCE = new FacetTypeRegistry();

  public static FacetTypeRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * This stub gives a List read from the extension point on each call, where the platform's
   * registry gives an array.
   */
  public List<FacetType<?, ?>> getFacetTypes() {
    return EP_NAME.getExtensionList();
  }

  public FacetType<?, ?> findFacetType(String id) {
    for (FacetType<?, ?> type : getFacetTypes()) {
      if (type.getStringId().equals(id)) return type;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet<C>, C extends FacetConfiguration> FacetType<F, C> findFacetType(FacetTypeId<F> id) {
    for (FacetType<?, ?> type : getFacetTypes()) {
      if (type.getId() == id) return (FacetType<F, C>)type;
    }
    return null;
  }
}
