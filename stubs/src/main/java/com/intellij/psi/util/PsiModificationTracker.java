// Stand-in for the host's PSI modification counter: com.intellij.psi.util.PsiModificationTracker
package com.intellij.psi.util;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;

/** Counts the edits of documents: every edit may change any PSI. */
public final class PsiModificationTracker implements ModificationTracker {
  /** As a cached value's dependency: the PSI modification count of the project. */
  public static final Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");

  public static PsiModificationTracker getInstance(Project project) {
    return project.getService(PsiModificationTracker.class);
  }

  @Override
  public long getModificationCount() {
    return Document.getEditCount();
  }

  public ModificationTracker forLanguage(Language language) {
    return this;
  }
}
