// Stand-in for the host's problem collector: com.intellij.codeInspection.ProblemsHolder
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Collects the problems an inspection reports on one file. */
public class ProblemsHolder {
  private final InspectionManager myManager;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  /**
   * This stub drops the file and the on-the-fly flag; the platform's ProblemsHolder keeps both and
   * returns them from getFile and isOnTheFly.
   */
  public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
    myManager = manager;
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull String description, @NotNull ProblemHighlightType type,
                              LocalQuickFix... fixes) {
    myProblems.add(new ProblemDescriptorBase(element, description, type, fixes));
  }

  public void registerProblem(@NotNull ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  public @NotNull InspectionManager getManager() {
    return myManager;
  }

  public @NotNull List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  public @NotNull Project getProject() {
    return myManager.getProject();
  }
}
