// Stand-in for the host's documents: com.intellij.openapi.editor.Document
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;

/** The text of a file as the editor holds it; edits stay in memory until the document is saved. */
public class Document extends UserDataHolderBase {
  private String myText;
  private long myModificationStamp;
  private static final java.util.concurrent.atomic.AtomicLong ourEditCount = new java.util.concurrent.atomic.AtomicLong();

  /** How many edits all documents have had: the count behind the PSI modification tracker. */
  public static long getEditCount() {
    return ourEditCount.get();
  }

  public Document(CharSequence text) {
    myText = text.toString();
  }

  public String getText() {
    return myText;
  }

  public CharSequence getImmutableCharSequence() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  public long getModificationStamp() {
    return myModificationStamp;
  }

  public void setText(CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  public void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  public void replaceString(int start, int end, CharSequence s) {
    myText = myText.substring(0, start) + s + myText.substring(end);
    myModificationStamp++;
    ourEditCount.incrementAndGet();
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }
}
