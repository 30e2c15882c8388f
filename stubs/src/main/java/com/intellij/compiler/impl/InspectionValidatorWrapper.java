// Stand-in for the host's build step that runs the validators: com.intellij.compiler.impl.InspectionValidatorWrapper
package com.intellij.compiler.impl;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.util.InspectionValidator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** Runs each validator registered as {@code compiler.inspectionValidator} that is available on the scope: its inspections over its files. */
public final class InspectionValidatorWrapper {
  private static final ExtensionPointName<InspectionValidator> EP = ExtensionPointName.create("com.intellij.compiler.inspectionValidator");

  private InspectionValidatorWrapper() {
  }

  /** The problems per file, for each validator that ran (by its description). */
  public static Map<String, Map<VirtualFile, List<ProblemDescriptor>>> validate(Project project, CompileScope scope) {
    // This stub collects the problems into a returned map; the platform's wrapper runs as a
    // compile step and reports them to the compile context as compiler messages.
    Map<String, Map<VirtualFile, List<ProblemDescriptor>>> result = new LinkedHashMap<>();
    CompileContext context = new CompileContext(project, scope);
    for (InspectionValidator validator : EP.getExtensionList()) {
      if (!validator.isAvailableOnScope(scope)) continue;
      List<LocalInspectionTool> tools = new ArrayList<>();
      for (Class<? extends LocalInspectionTool> toolClass : validator.getInspectionToolClasses(context)) tools.add(InspectionEngine.create(toolClass));
      Map<VirtualFile, List<ProblemDescriptor>> problems = new LinkedHashMap<>();
      for (VirtualFile file : new LinkedHashSet<>(validator.getFilesToProcess(project, context))) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) continue;
        List<ProblemDescriptor> found = new ArrayList<>();
        for (LocalInspectionTool tool : tools) found.addAll(InspectionEngine.inspect(psiFile, tool));
        problems.put(file, found);
      }
      result.put(validator.getDescription(), problems);
    }
    return result;
  }
}
