package example;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.InspectionEngine.Problem;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Stream;

/** The inspection commands: the host's inspection run over a file, a quick fix applied, the answers for dialogs. */
final class InspectionCommands {
  private InspectionCommands() {
  }

  /** Takes the {@code --answer VALUE} options out of the arguments: the answers dialogs, popups and choices get, in order. */
  static List<String> takeAnswers(List<String> arguments) {
    List<String> rest = new ArrayList<>();
    List<String> answers = new ArrayList<>();
    for (int i = 0; i < arguments.size(); i++) {
      if (arguments.get(i).equals("--answer") && i + 1 < arguments.size()) answers.add(arguments.get(++i));
      else rest.add(arguments.get(i));
    }
    TestDialogManager.setAnswers(answers);
    return rest;
  }

  /** {@code inspect FILE}: each problem of the registered inspections with its place, severity, message and fixes. */
  static int inspect(Project project, PrintStream out, List<String> arguments) {
    PsiFile file = psiFile(project, out, arguments, "the file to inspect");
    if (file == null) return 2;
    List<Problem> problems = InspectionEngine.inspect(file);
    for (Problem problem : problems) {
      out.println(position(file, problem.offset()) + " " + problem.severity() + " " + problem.descriptor().getDescriptionTemplate());
      for (LocalQuickFix fix : problem.descriptor().getFixes()) out.println("  fix: " + fix.getName());
    }
    if (problems.isEmpty()) out.println("no problems");
    return problems.isEmpty() ? 0 : 1;
  }

  /** {@code fix FILE LINE "FIX NAME"}: applies the fix of a problem on that line and prints what changed in the project. */
  static int fix(Project project, PrintStream out, List<String> arguments) {
    PsiFile file = psiFile(project, out, arguments, "the file, the line and the fix name");
    if (file == null) return 2;
    if (arguments.size() < 3 || !arguments.get(1).matches("\\d+")) {
      out.println("missing input: give the file, the line and the fix name");
      return 2;
    }
    int line = Integer.parseInt(arguments.get(1));
    String name = arguments.get(2);
    for (Problem problem : InspectionEngine.inspect(file)) {
      if (!position(file, problem.offset()).startsWith(line + ":")) continue;
      for (LocalQuickFix fix : problem.descriptor().getFixes()) {
        if (!fix.getName().equals(name)) continue;
        Map<Path, String> before = snapshot(project);
        InspectionEngine.applyFix(project, problem.descriptor(), fix);
        printChanges(project, before, snapshot(project), out);
        return 0;
      }
    }
    out.println("no fix '" + name + "' on line " + line);
    return 2;
  }

  static PsiFile psiFile(Project project, PrintStream out, List<String> arguments, String what) {
    VirtualFile file = Example.findInput(project, out, arguments, what);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  /** "line:column" of an offset, both from 1. */
  static String position(PsiFile file, int offset) {
    String text = file.getText();
    int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    return (text.substring(0, lineStart).chars().filter(c -> c == '\n').count() + 1) + ":" + (offset - lineStart + 1);
  }

  /** The text of each project file, as its document holds it when loaded, and as on disk: "path" and "path (disk)". */
  private static Map<Path, String> snapshot(Project project) {
    Map<Path, String> texts = new TreeMap<>();
    Path base = Path.of(project.getBasePath());
    try (Stream<Path> files = Files.walk(base)) {
      for (Path path : files.filter(p -> Files.isRegularFile(p) && !base.relativize(p).startsWith("target")).toList()) {
        texts.put(base.relativize(path), Files.readString(path));
        VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
        Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
        if (document != null) texts.put(Path.of(base.relativize(path) + " (editor)"), document.getText());
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return texts;
  }

  /** Each changed file with its lines, the added ones marked "+", the removed ones "-". */
  private static void printChanges(Project project, Map<Path, String> before, Map<Path, String> after, PrintStream out) {
    List<String> changed = new ArrayList<>();
    for (Path path : after.keySet()) {
      if (path.toString().endsWith(" (editor)") || Objects.equals(before.get(path), after.get(path))) continue;
      changed.add(path.toString());
      diff(path.toString(), before.get(path), after.get(path), out);
    }
    for (Path path : after.keySet()) {
      String name = path.toString();
      if (!name.endsWith(" (editor)") || changed.contains(name.substring(0, name.length() - 9))) continue;
      if (Objects.equals(before.get(path), after.get(path))) continue;
      changed.add(name);
      diff(name.substring(0, name.length() - 9), before.get(path), after.get(path), out);
    }
    if (changed.isEmpty()) out.println("nothing changed");
  }

  private static void diff(String name, String before, String after, PrintStream out) {
    out.println("--- " + name);
    String[] a = before == null ? new String[0] : before.split("\n", -1);
    String[] b = after.split("\n", -1);
    int[][] common = new int[a.length + 1][b.length + 1];
    for (int i = a.length - 1; i >= 0; i--) {
      for (int j = b.length - 1; j >= 0; j--) {
        common[i][j] = a[i].equals(b[j]) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
      }
    }
    int i = 0;
    int j = 0;
    while (i < a.length || j < b.length) {
      if (i < a.length && j < b.length && a[i].equals(b[j])) {
        out.println("  " + a[i++]);
        j++;
      }
      else if (i < a.length && (j == b.length || common[i + 1][j] >= common[i][j + 1])) out.println("- " + a[i++]);
      else out.println("+ " + b[j++]);
    }
  }
}
