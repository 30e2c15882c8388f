// Stand-in for the host's problem descriptor implementation: com.intellij.codeInspection.ProblemDescriptorBase
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;
  private final ProblemHighlightType myHighlightType;
  private final LocalQuickFix[] myFixes;

  /**
   * Keeps one element, with no end element or range in it, unlike IntelliJ's descriptor.
   */
  public ProblemDescriptorBase(PsiElement element, String description, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myElement = element;
    myDescription = description;
    myHighlightType = highlightType;
    myFixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes;
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public String getDescriptionTemplate() {
    return myDescription;
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return myFixes;
  }

  @Override
  public String toString() {
    return myHighlightType + ": " + myDescription;
  }
}
