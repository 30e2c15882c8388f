// Stand-in for the host's per-file inspections: com.intellij.codeInspection.LocalInspectionTool
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/** An inspection run over one file: its visitor reports to the holder. */
public abstract class LocalInspectionTool {
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return PsiElementVisitor.EMPTY_VISITOR;
  }

  /** The class name without the "Inspection" suffix, as the host derives it. */
  public @NotNull String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }
}
