// Stand-in for the host's inspection manager: com.intellij.codeInspection.InspectionManager
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class InspectionManager {
  private final Project myProject;

  public InspectionManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull InspectionManager getInstance(@NotNull Project project) {
    return new InspectionManager(project);
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /** A problem over the elements from the start element to the end element; it is placed at the start element. */
  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement startElement, @NotNull PsiElement endElement,
                                                            @NotNull String description, @NotNull ProblemHighlightType highlightType,
                                                            boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(startElement, description, highlightType, fixes);
  }
}
