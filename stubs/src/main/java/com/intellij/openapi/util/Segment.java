// Stand-in for the host's text segments: com.intellij.openapi.util.Segment
package com.intellij.openapi.util;

import java.util.Comparator;

public interface Segment {
  Comparator<Segment> BY_START_OFFSET_THEN_END_OFFSET =
    Comparator.comparingInt(Segment::getStartOffset).thenComparingInt(Segment::getEndOffset);

  int getStartOffset();

  int getEndOffset();
}
