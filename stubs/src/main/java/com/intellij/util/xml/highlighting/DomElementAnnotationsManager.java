// Stand-in for the host's cache of DOM problems: com.intellij.util.xml.highlighting.DomElementAnnotationsManager
package com.intellij.util.xml.highlighting;

import com.intellij.openapi.project.Project;

/** The stand-in keeps no DOM problems between inspection runs: there is nothing to drop. */
public class DomElementAnnotationsManager {
  public static DomElementAnnotationsManager getInstance(Project project) {
    return project.getService(DomElementAnnotationsManager.class);
  }

  public void dropAnnotationsCache() {
  }
}
