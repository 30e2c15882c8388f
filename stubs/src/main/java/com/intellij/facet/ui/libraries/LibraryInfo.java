// Stand-in for the host's downloadable library descriptions: com.intellij.facet.ui.libraries.LibraryInfo
package com.intellij.facet.ui.libraries;

public final class LibraryInfo {
  public static final LibraryInfo[] EMPTY_ARRAY = new LibraryInfo[0];

  private LibraryInfo() {
  }
}
