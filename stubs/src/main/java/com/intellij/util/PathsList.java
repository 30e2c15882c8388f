// Stand-in for the host's class path lists: com.intellij.util.PathsList
package com.intellij.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An ordered list of paths without repeats. */
public final class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    if (!myPaths.contains(path)) myPaths.add(path);
  }

  public void addFirst(String path) {
    myPaths.remove(path);
    myPaths.add(0, path);
  }

  public List<String> getPathList() {
    return List.copyOf(myPaths);
  }

  public String getPathsString() {
    return String.join(File.pathSeparator, myPaths);
  }
}
