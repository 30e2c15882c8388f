// Stand-in for the host's build-time validators: com.intellij.openapi.compiler.util.InspectionValidator
package com.intellij.openapi.compiler.util;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

/** Runs inspections over the files of a build; registered as {@code compiler.inspectionValidator}. */
public abstract class InspectionValidator {
  private final String myId;
  private final String myDescription;
  private final String myProgressIndicatorText;

  protected InspectionValidator(String id, String description, String progressIndicatorText) {
    myId = id;
    myDescription = description;
    myProgressIndicatorText = progressIndicatorText;
  }

  public String getId() {
    return myId;
  }

  public String getDescription() {
    return myDescription;
  }

  public String getProgressIndicatorText() {
    return myProgressIndicatorText;
  }

  public abstract boolean isAvailableOnScope(CompileScope scope);

  public abstract Collection<VirtualFile> getFilesToProcess(Project project, CompileContext context);

  public abstract Collection<PsiElement> getDependencies(PsiFile psiFile);

  public abstract Class<? extends LocalInspectionTool>[] getInspectionToolClasses(CompileContext context);
}
