// Stand-in for the host's text segments: com.intellij.openapi.util.Segment
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
