// Stand-in for the host's facet settings: com.intellij.facet.FacetConfiguration
package com.intellij.facet;

import org.w3c.dom.Element;

/** The settings of a facet, kept in the {@code <configuration>} element of its tag in the module file. */
public interface FacetConfiguration {
  default void readExternal(Element element) {
  }

  default void writeExternal(Element element) {
  }
}
