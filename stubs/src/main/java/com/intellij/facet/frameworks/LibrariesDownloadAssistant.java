// Stand-in for the host's library download lists: com.intellij.facet.frameworks.LibrariesDownloadAssistant
package com.intellij.facet.frameworks;

import com.intellij.facet.ui.libraries.LibraryInfo;

import java.net.URL;

/** Library downloads are not part of the stand-in host. */
public final class LibrariesDownloadAssistant {
  private LibrariesDownloadAssistant() {
  }

  public static LibraryInfo[] getLibraryInfos(URL url, String version) {
    throw new UnsupportedOperationException("library downloads are not available in the stand-in host");
  }
}
