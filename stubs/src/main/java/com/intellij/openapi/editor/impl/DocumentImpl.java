// Stand-in for the host's editor documents with guarded blocks: com.intellij.openapi.editor.impl.DocumentImpl
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Segment;

import java.util.List;

/** The host guards no ranges of a document here. */
public class DocumentImpl extends Document {
  public DocumentImpl(CharSequence text) {
    super(text);
  }

  public List<Segment> getGuardedBlocks() {
    return List.of();
  }
}
