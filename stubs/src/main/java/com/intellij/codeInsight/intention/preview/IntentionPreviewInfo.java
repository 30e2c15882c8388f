// Stand-in for the host's previews of intentions: com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
package com.intellij.codeInsight.intention.preview;

public interface IntentionPreviewInfo {
  IntentionPreviewInfo EMPTY = new IntentionPreviewInfo() {
  };
  /** The preview is the difference the action made to the copy of the file. */
  IntentionPreviewInfo DIFF = new IntentionPreviewInfo() {
  };
}
