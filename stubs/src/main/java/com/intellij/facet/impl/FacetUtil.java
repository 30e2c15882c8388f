// Stand-in for the host's facet helpers: com.intellij.facet.impl.FacetUtil
package com.intellij.facet.impl;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;

import java.util.List;

public final class FacetUtil {
  private FacetUtil() {
  }

  public static boolean isRegistered(Facet<?> facet) {
    return List.of(FacetManager.getInstance(facet.getModule()).getAllFacets()).contains(facet);
  }
}
