// Stand-in for the host's text ranges: com.intellij.openapi.util.TextRange
package com.intellij.openapi.util;

public class TextRange implements Segment {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);

  private final int myStart;
  private final int myEnd;

  /**
   * The bounds are not checked here; the platform's constructor rejects a negative start or an end
   * before the start.
   */
  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean isEmpty() {
    return myStart >= myEnd;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public boolean containsOffset(int offset) {
    return myStart <= offset && offset <= myEnd;
  }

  public boolean containsRange(int startOffset, int endOffset) {
    return myStart <= startOffset && endOffset <= myEnd;
  }

  public boolean contains(TextRange range) {
    return myStart <= range.myStart && range.myEnd <= myEnd;
  }

  /** Whether the ranges share more than an end point. */
  public boolean intersectsStrict(int startOffset, int endOffset) {
    return Math.max(getStartOffset(), startOffset) < Math.min(getEndOffset(), endOffset);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(myStart + delta, myEnd + delta);
  }

  public String substring(String text) {
    return text.substring(myStart, myEnd);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return myStart * 31 + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}
