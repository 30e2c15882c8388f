// Stand-in for the host's inspection engine: com.intellij.codeInspection.InspectionEngine
package com.intellij.codeInspection;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/**
 * Runs the local inspections that plugin.xml registers ({@code localInspection}) over a file: each one whose
 * {@code language} is the file's (or a base of it; {@code UAST} checks Java files) gets its visitor walked over every
 * element of the file. A problem takes the inspection's {@code level}, or ERROR when the inspection reports an error.
 */
public final class InspectionEngine {
  private static final String EP = "com.intellij.localInspection";

  private InspectionEngine() {
  }

  /** A problem: the inspection's short name, its severity, the problem with its element and fixes, and its offset in the file. */
  public record Problem(String shortName, String severity, ProblemDescriptor descriptor, int offset) {
  }

  /** The problems of every registered inspection on the file and on the fragments injected into it, in the order of their places. */
  public static List<Problem> inspect(PsiFile file) {
    List<Problem> problems = new ArrayList<>();
    run(file, offset -> offset, problems);
    for (PsiFile injected : InjectedLanguageManager.getInstance(file.getProject()).getInjectedFiles(file)) {
      if (FileDocumentManager.getInstance().getDocument(injected.getVirtualFile()) instanceof DocumentWindow window) {
        run(injected, window::injectedToHost, problems);
      }
    }
    problems.sort(Comparator.comparingInt(Problem::offset));
    return problems;
  }

  /** Runs the inspections of the file's language; the offsets of the problems are mapped to the host file's. */
  private static void run(PsiFile file, IntUnaryOperator toHost, List<Problem> problems) {
    for (Map<String, String> registration : PluginManagerCore.getExtensions(EP)) {
      if (!appliesTo(registration.get("language"), file.getLanguage())) continue;
      LocalInspectionTool tool = create(registration.get("implementationClass"));
      String level = registration.getOrDefault("level", "WARNING");
      for (ProblemDescriptor descriptor : inspect(file, tool)) {
        String severity = descriptor.getHighlightType() == ProblemHighlightType.GENERIC_ERROR ? "ERROR" : level;
        PsiElement element = descriptor.getPsiElement();
        problems.add(new Problem(registration.getOrDefault("shortName", tool.getShortName()), severity, descriptor,
                                 toHost.applyAsInt(element == null ? 0 : element.getTextRange().getStartOffset())));
      }
    }
  }

  /** The problems one inspection finds in the file: its visitor walked over the file and each of its elements. */
  public static List<ProblemDescriptor> inspect(PsiFile file, LocalInspectionTool tool) {
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(file.getProject()), file, false);
    PsiElementVisitor visitor = tool.buildVisitor(holder, false);
    file.accept(visitor);
    walk(file, visitor);
    return holder.getResults();
  }

  /** Applies the fix of a problem, inside a write command unless the fix starts its own. */
  public static void applyFix(Project project, ProblemDescriptor descriptor, LocalQuickFix fix) {
    Runnable apply = () -> fix.applyFix(project, descriptor);
    if (fix.startInWriteAction()) WriteCommandAction.writeCommandAction(project).withName(fix.getName()).run(apply);
    else apply.run();
  }

  private static void walk(PsiElement element, PsiElementVisitor visitor) {
    for (PsiElement child : element.getChildren()) {
      child.accept(visitor);
      walk(child, visitor);
    }
  }

  public static boolean appliesTo(String languageId, Language language) {
    if (languageId == null || languageId.isEmpty()) return true;
    if (languageId.equals("UAST")) return language == JavaLanguage.INSTANCE;
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      if (l.getID().equals(languageId)) return true;
    }
    return false;
  }

  public static LocalInspectionTool create(String className) {
    try {
      return create(Class.forName(className));
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("cannot create inspection " + className, e);
    }
  }

  public static LocalInspectionTool create(Class<?> toolClass) {
    try {
      var constructor = toolClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return (LocalInspectionTool)constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create inspection " + toolClass.getName(), e);
    }
  }
}
