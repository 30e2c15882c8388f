// Stand-in for the host's run layout places: com.intellij.execution.ui.layout.PlaceInGrid
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
  left, center, right, bottom
}
