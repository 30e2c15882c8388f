// Stand-in for the host's previews of intentions: com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
package com.intellij.codeInsight.intention.preview;

public interface IntentionPreviewInfo {
  IntentionPreviewInfo EMPTY = new IntentionPreviewInfo() {
  };
}
