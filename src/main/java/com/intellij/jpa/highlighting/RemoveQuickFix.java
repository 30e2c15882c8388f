/*
 * Quick fix that deletes the element a smart pointer tracks, naming itself after that element's
 * first line of text.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;

/** Deletes one mapping of an attribute: the annotation or the XML tag that the pointer points at. */
public final class RemoveQuickFix implements LocalQuickFix {
  /**
   * A smart pointer survives reparsing, but getElement can still return null once the element is
   * gone, so both methods check for it.
   */
  private final SmartPsiElementPointer<PsiElement> myPointer;

  public RemoveQuickFix(SmartPsiElementPointer<PsiElement> pointer) {
    myPointer = pointer;
  }

  @Override
  public @NotNull String getName() {
    PsiElement element = myPointer.getElement();
    // The name shows only the first text line: for an annotation @Column(name = "a", length = 10)
    // written across two lines, only its first line appears. The name is empty once the element is
    // gone.
    return JpaHighlightingMessages.message("quick.fix.name.remove.0", element == null ? "" : element.getText().lines().findFirst().orElse(""));
  }

  @Override
  public @NotNull String getFamilyName() {
    return JpaHighlightingMessages.message("quick.fix.family.remove");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = myPointer.getElement();
    // If the element has vanished since the problem was reported, the fix does nothing.
    if (element != null) element.delete();
  }
}
