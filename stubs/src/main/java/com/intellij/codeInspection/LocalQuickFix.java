// Stand-in for the host's quick fixes of inspection problems: com.intellij.codeInspection.LocalQuickFix
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix extends FileModifier {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  default @NotNull String getName() {
    return getFamilyName();
  }

  @NotNull String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);

  default boolean startInWriteAction() {
    return true;
  }

  /** No preview is computed here. */
  default @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // IntelliJ's default applies the fix to a file copy and returns DIFF.
    return IntentionPreviewInfo.EMPTY;
  }
}
