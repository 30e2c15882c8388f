/*
 * Runs the plug-in's editor features outside an editor: inspections and quick fixes, intentions at
 * a caret, line markers and their popup actions, build-time validation, Assign Data Sources, and
 * the fetch and cascade panel. Commands that change code snapshot every project file's disk and
 * document text before and after, and printChanges prints a line diff of the differences.
 * Extensions are matched to the file's language through their PluginManagerCore registrations,
 * taken at the same index as the extension instances. Example.run calls takeAnswers first, so
 * dialog answers are in place before any command runs.
 */
package example;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.jpa.engine.JpaConsoleBase;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.compiler.impl.InspectionValidatorWrapper;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.psi.PsiElement;
import com.intellij.codeInspection.InspectionEngine.Problem;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import com.intellij.jpa.FetchAndCascadeTypeComponent;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

/** The inspection commands: the host's inspection run over a file, a quick fix applied, the answers for dialogs. */
final class InspectionCommands {
  /**
   * Extension point of the line marker providers; their registrations are read separately for the
   * language attribute.
   */
  private static final ExtensionPointName<LineMarkerProviderDescriptor> LINE_MARKERS = ExtensionPointName.create("com.intellij.codeInsight.lineMarkerProvider");

  private InspectionCommands() {
  }

  /** Takes the {@code --answer VALUE} options out of the arguments: the answers dialogs, popups and choices get, in order. */
  static List<String> takeAnswers(List<String> arguments) {
    // Both lists keep argument order: answers are consumed first to last, and the rest goes on to
    // the command.
    List<String> rest = new ArrayList<>();
    List<String> answers = new ArrayList<>();
    for (int i = 0; i < arguments.size(); i++) {
      // A trailing --answer with no value stays among the arguments.
      if (arguments.get(i).equals("--answer") && i + 1 < arguments.size()) answers.add(arguments.get(++i));
      else rest.add(arguments.get(i));
    }
    // Stores the answers for the whole run in TestDialogManager, where later dialogs and
    // fetchCascade take them in order.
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
    // Exit code 1 means problems were found, not that the command failed.
    return problems.isEmpty() ? 0 : 1;
  }

  /** {@code fix FILE LINE "FIX NAME"}: applies the fix of a problem on that line and prints what changed in the project. */
  static int fix(Project project, PrintStream out, List<String> arguments) {
    PsiFile file = psiFile(project, out, arguments, "the file, the line and the fix name");
    if (file == null) return 2;
    // The line must be all digits; the fix name is then matched exactly, case included.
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
        // The snapshot covers the whole project, so the diff shows every file the fix touched, not
        // only this one.
        Map<Path, String> before = snapshot(project);
        InspectionEngine.applyFix(project, problem.descriptor(), fix);
        printChanges(project, before, snapshot(project), out);
        // Only the first matching fix on the line is applied.
        return 0;
      }
    }
    out.println("no fix '" + name + "' on line " + line);
    // A fix that is not there is reported as bad input, exit code 2.
    return 2;
  }

  /**
   * {@code intention FILE LINE:COL "NAME"}: the intentions registered for the file's language, asked at the caret there;
   * the available one of that text is run (in a write command unless it starts its own) and what changed is printed.
   */
  static int intention(Project project, PrintStream out, List<String> arguments) {
    QlCommands.Place place = QlCommands.place(project, out, arguments, false);
    if (place == null) return 2;
    if (arguments.size() < 3) {
      out.println("missing input: give the file, the line:column and the intention's text");
      return 2;
    }
    PsiFile file = place.file();
    // The file's document in a stub editor whose caret sits at the given offset.
    Editor editor = editor(project, FileDocumentManager.getInstance().getDocument(file.getVirtualFile()), place.offset());
    List<String> available = new ArrayList<>();
    // Registrations and instances are paired by index: registration i carries the language
    // attribute of intention i.
    List<Map<String, String>> registrations = PluginManagerCore.getExtensions("com.intellij.intentionAction");
    List<IntentionAction> actions = ExtensionPointName.<IntentionAction>create("com.intellij.intentionAction").getExtensionList();
    for (int i = 0; i < actions.size(); i++) {
      IntentionAction action = actions.get(i);
      // Skipped unless registered for the file's language and available at the caret; available
      // texts are collected for the message when no text matches.
      if (!InspectionEngine.appliesTo(registrations.get(i).get("language"), file.getLanguage()) || !action.isAvailable(project, editor, file)) continue;
      available.add(action.getText());
      if (!action.getText().equals(arguments.get(2))) continue;
      Map<Path, String> before = snapshot(project);
      // Intentions that ask for a write action run inside a write command named after their text;
      // the others are invoked directly.
      if (action.startInWriteAction()) {
        WriteCommandAction.writeCommandAction(project).withName(action.getText()).run(() -> action.invoke(project, editor, file));
      }
      else action.invoke(project, editor, file);
      printChanges(project, before, snapshot(project), out);
      return 0;
    }
    // Lists the available texts, for example available: [A, B], next to the one asked for.
    out.println("no intention '" + arguments.get(2) + "' at " + arguments.get(1) + (available.isEmpty() ? "" : "; available: " + available));
    return 2;
  }

  /** An editor of the document with its caret at the offset. */
  private static Editor editor(Project project, Document document, int offset) {
    // Implements only the document, project, component and caret model; the caret just stores the
    // offset it is moved to.
    JComponent component = new JPanel();
    int[] caret = {offset};
    CaretModel caretModel = new CaretModel() {
      @Override
      public void moveToOffset(int to) {
        caret[0] = to;
      }

      @Override
      public int getOffset() {
        return caret[0];
      }
    };
    return new Editor() {
      @Override
      public Document getDocument() {
        return document;
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public JComponent getComponent() {
        return component;
      }

      @Override
      public CaretModel getCaretModel() {
        return caretModel;
      }
    };
  }

  /** {@code validate-build}: the build-time validators over all modules, the problems of each file. */
  static int validateBuild(Project project, PrintStream out) {
    // The scope covers every module of the project.
    CompileScope scope = new CompileScope(ModuleManager.getInstance(project).getModules());
    var results = InspectionValidatorWrapper.validate(project, scope);
    int problems = 0;
    // Results map each validator to its files, and each file to its problems; files without
    // problems are counted but not listed.
    for (var validator : results.entrySet()) {
      out.println(validator.getKey() + ": " + validator.getValue().size() + " files");
      for (var file : validator.getValue().entrySet()) {
        if (file.getValue().isEmpty()) continue;
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file.getKey());
        // Paths are printed relative to the project folder.
        out.println("  " + Path.of(project.getBasePath()).relativize(Path.of(file.getKey().getPath())));
        // A file's problems print in text order; a problem without an element sorts first, at
        // offset 0.
        for (ProblemDescriptor problem : file.getValue().stream().sorted(Comparator.comparingInt(p -> offset(p))).toList()) {
          out.println("    " + position(psiFile, offset(problem)) + " " + problem.getDescriptionTemplate());
          problems++;
        }
      }
    }
    if (results.isEmpty()) out.println("no build-time validator applies");
    // Exit code 1 when at least one problem was printed.
    return problems > 0 ? 1 : 0;
  }

  /** {@code assign-datasources}: the Assign Data Sources action on each module's JPA configuration, its dialog answered from {@code --answer}. */
  static int assignDataSources(Project project, PrintStream out) {
    // The action from the host's action manager, run once per module with that module's
    // configuration and units as context.
    AnAction action = ActionManager.getInstance().getAction("Jpa.AssignDataSources");
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      JpaModuleConfiguration configuration = JpaConfigurationModel.getConfiguration(module);
      DataContext context = SimpleDataContext.builder().add(PersistenceDataKeys.PERSISTENCE_FACET, configuration)
        .add(PersistenceDataKeys.PERSISTENCE_UNITS, configuration == null ? null : List.copyOf(configuration.getPersistenceUnits())).build();
      AnActionEvent event = new AnActionEvent(context, action.getTemplatePresentation().copy());
      action.update(event);
      // When the action is disabled for a module, its presentation text is printed and the next
      // module is tried.
      if (!event.getPresentation().isEnabled()) {
        out.println("module " + module.getName() + ": " + event.getPresentation().getText() + " is not available");
        continue;
      }
      action.actionPerformed(event);
      // The configuration is read again after the action, so the data sources it assigned are
      // reported.
      configuration = JpaConfigurationModel.getConfiguration(module);
      for (PersistencePackage unit : configuration.getPersistenceUnits()) {
        String id = configuration.getDataSourceId(unit);
        DbDataSource dataSource = id == null ? null : DbPsiFacade.getInstance(project).findDataSource(id);
        // Same wording as units: the data source's name, the id with (missing), or (none).
        out.println("unit " + unit.getName().getValue() + ": data source " + (dataSource != null ? dataSource.getName() : id != null ? id + " (missing)" : "(none)"));
      }
    }
    // Returns 0 even when the action was unavailable for every module.
    return 0;
  }

  /** {@code markers FILE}: the line markers the registered providers give the file, each with its tooltip and the actions of its popup. */
  static int markers(Project project, PrintStream out, List<String> arguments) {
    PsiFile file = psiFile(project, out, arguments, "the file");
    if (file == null) return 2;
    List<LineMarkerInfo<?>> markers = lineMarkers(file);
    for (LineMarkerInfo<?> marker : markers) {
      GutterIconRenderer renderer = marker.createGutterRenderer();
      // Each marker prints its position, the element's text and the renderer's tooltip.
      out.println(position(file, marker.getRange().getStartOffset()) + " " + marker.getElement().getText() + ": " + renderer.getTooltipText());
      popupActions(renderer, project).forEach((text, action) -> out.println("  action: " + text));
    }
    if (markers.isEmpty()) out.println("no line markers");
    // Returns 0 with or without markers.
    return 0;
  }

  /** {@code action FILE LINE "ACTION TEXT"}: runs that action of the popup of a line marker on the line; prints where it went and what changed. */
  static int action(Project project, PrintStream out, List<String> arguments) {
    PsiFile file = psiFile(project, out, arguments, "the file, the line and the action text");
    if (file == null) return 2;
    if (arguments.size() < 3 || !arguments.get(1).matches("\\d+")) {
      out.println("missing input: give the file, the line and the action text");
      return 2;
    }
    for (LineMarkerInfo<?> marker : lineMarkers(file)) {
      if (!position(file, marker.getRange().getStartOffset()).startsWith(arguments.get(1) + ":")) continue;
      AnAction action = popupActions(marker.createGutterRenderer(), project).get(arguments.get(2));
      if (action == null) continue;
      Map<Path, String> before = snapshot(project);
      // Performed with only the project in its context.
      action.actionPerformed(new AnActionEvent(context(project), action.getTemplatePresentation().copy()));
      // The last target the action navigated to, if any; a PsiElement target is described through
      // QlCommands.describe.
      Object target = FileEditorManager.takeLastNavigationTarget();
      if (target != null) out.println("navigated to " + (target instanceof PsiElement element ? QlCommands.describe(element) : target));
      // A console opened by the action is printed and closed; otherwise, when nothing was
      // navigated to, the file changes are printed.
      if (ConsoleCommands.lastConsole(project) instanceof JpaConsoleBase console) {
        ConsoleCommands.printConsole(out, console);
        ConsoleCommands.close(console);
      }
      else if (target == null) printChanges(project, before, snapshot(project), out);
      return 0;
    }
    out.println("no action '" + arguments.get(2) + "' in the line markers of line " + arguments.get(1));
    return 2;
  }

  /** As the host's daemon collects them: each provider registered for the file's language gets every leaf of the file, in order. */
  private static List<LineMarkerInfo<?>> lineMarkers(PsiFile file) {
    List<PsiElement> leaves = new ArrayList<>();
    // Walks the whole tree; only elements without children are handed to the providers.
    for (PsiElement element : SyntaxTraverser.psiTraverser().withRoot(file)) {
      if (element.getChildren().length == 0) leaves.add(element);
    }
    List<LineMarkerInfo<?>> markers = new ArrayList<>();
    // Providers pair with registrations by index, as the intentions do, so only those registered
    // for the file's language run.
    List<Map<String, String>> registrations = PluginManagerCore.getExtensions(LINE_MARKERS.getName());
    for (int i = 0; i < registrations.size(); i++) {
      if (!InspectionEngine.appliesTo(registrations.get(i).get("language"), file.getLanguage())) continue;
      LineMarkerProviderDescriptor provider = LINE_MARKERS.getExtensionList().get(i);
      // Each provider is first asked leaf by leaf, then given all leaves at once and appends its
      // slow markers to the same list.
      leaves.stream().map(provider::getLineMarkerInfo).filter(Objects::nonNull).forEach(markers::add);
      provider.collectSlowLineMarkers(leaves, markers);
    }
    // Markers from all providers are merged by start offset; List.sort is stable, so equal offsets
    // keep the providers' order.
    markers.sort(Comparator.comparingInt(marker -> marker.getRange().getStartOffset()));
    return markers;
  }

  /** The visible actions of the icon's popup menu by their text, separators left out. */
  private static Map<String, AnAction> popupActions(GutterIconRenderer renderer, Project project) {
    // Insertion order keeps the popup's order; of two actions with the same text, the later one is
    // kept.
    Map<String, AnAction> actions = new LinkedHashMap<>();
    ActionGroup group = renderer.getPopupMenuActions();
    // A renderer without a popup group gives no actions.
    for (AnAction action : group == null ? new AnAction[0] : group.getChildren(null)) {
      if (action instanceof Separator) continue;
      // Each action is updated with a project-only context; hidden ones are left out, and the text
      // after update becomes the key.
      AnActionEvent event = new AnActionEvent(context(project), action.getTemplatePresentation().copy());
      action.update(event);
      if (event.getPresentation().isVisible()) actions.put(event.getPresentation().getText(), action);
    }
    return actions;
  }

  private static DataContext context(Project project) {
    return SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build();
  }

  /**
   * {@code fetch-cascade [--png FILE]}: the plug-in's fetch and cascade type panel with the JPA fetch and cascade types;
   * each {@code --answer} clicks the button of that text; prints what the panel then gives, and writes its image.
   */
  static int fetchCascade(PrintStream out, List<String> arguments) {
    // Offers JPA's two fetch types and six cascade types, kept in the listed order by
    // LinkedHashSet.
    FetchAndCascadeTypeComponent component = new FetchAndCascadeTypeComponent();
    component.initFetchTypes(new LinkedHashSet<>(List.of("EAGER", "LAZY")), null);
    component.initCascadeTypes(new LinkedHashSet<>(List.of("ALL", "PERSIST", "MERGE", "REMOVE", "REFRESH", "DETACH")), List.of());
    JComponent panel = component.getComponent();
    // Consumes every remaining answer; each one clicks the first button with exactly that text,
    // and an unknown text stops with exit code 2.
    for (String answer = TestDialogManager.nextAnswer(); answer != null; answer = TestDialogManager.nextAnswer()) {
      AbstractButton button = findButton(panel, answer);
      if (button == null) {
        out.println("no button " + answer);
        return 2;
      }
      button.doClick();
    }
    out.println("fetch type: " + component.getFetchType());
    // TreeSet sorts the chosen cascade types by name.
    out.println("cascade types: " + new TreeSet<>(component.getCascadeTypes()));
    // --png needs a following file name; without one, no image is written.
    int png = arguments.indexOf("--png");
    if (png >= 0 && png + 1 < arguments.size()) {
      // Sized to its preferred size and laid out, children included, before printing, since no
      // window does that for the panel.
      panel.setSize(panel.getPreferredSize());
      layout(panel);
      // ARGB keeps unpainted areas transparent in the PNG.
      BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      panel.printAll(graphics);
      graphics.dispose();
      try {
        ImageIO.write(image, "png", new File(arguments.get(png + 1)));
      }
      catch (IOException e) {
        out.println("cannot write " + arguments.get(png + 1) + ": " + e.getMessage());
        return 2;
      }
      out.println("image " + image.getWidth() + "x" + image.getHeight() + " written to " + arguments.get(png + 1));
    }
    return 0;
  }

  private static AbstractButton findButton(Component component, String text) {
    // Depth-first, parent before children; returns the first button whose text equals the answer,
    // or null.
    if (component instanceof AbstractButton button && text.equals(button.getText())) return button;
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        AbstractButton button = findButton(child, text);
        if (button != null) return button;
      }
    }
    return null;
  }

  private static void layout(Component component) {
    // Lays out each container before its children, so the children have their sizes when their own
    // layout runs.
    component.doLayout();
    if (component instanceof Container container) for (Component child : container.getComponents()) layout(child);
  }

  private static int offset(ProblemDescriptor problem) {
    // A problem without an element is placed at offset 0, which prints as 1:1.
    PsiElement element = problem.getPsiElement();
    return element == null ? 0 : element.getTextRange().getStartOffset();
  }

  static PsiFile psiFile(Project project, PrintStream out, List<String> arguments, String what) {
    VirtualFile file = Example.findInput(project, out, arguments, what);
    // Null when the file is missing or the PSI manager has no PSI file for it.
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  /** "line:column" of an offset, both from 1. */
  static String position(PsiFile file, int offset) {
    String text = file.getText();
    int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    return (text.substring(0, lineStart).chars().filter(c -> c == '\n').count() + 1) + ":" + (offset - lineStart + 1);
  }

  /** The text of each project file, as its document holds it when loaded, and as on disk: "path" and "path (disk)". */
  static Map<Path, String> snapshot(Project project) {
    // TreeMap orders the entries by relative path, so changes print in path order.
    Map<Path, String> texts = new TreeMap<>();
    Path base = Path.of(project.getBasePath());
    try (Stream<Path> files = Files.walk(base)) {
      // Skips the target folder; Path.startsWith compares whole name elements, so a folder named
      // targets is still walked.
      for (Path path : files.filter(p -> Files.isRegularFile(p) && !base.relativize(p).startsWith("target")).toList()) {
        // Disk text goes under the relative path; a loaded document's text, which may hold unsaved
        // edits, goes under the path plus " (editor)".
        texts.put(base.relativize(path), Files.readString(path));
        VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
        Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
        if (document != null) texts.put(Path.of(base.relativize(path) + " (editor)"), document.getText());
      }
    }
    catch (IOException e) {
      // An I/O failure while walking or reading ends the command with an unchecked exception.
      throw new UncheckedIOException(e);
    }
    return texts;
  }

  /** Each changed file with its lines, the added ones marked "+", the removed ones "-". */
  static void printChanges(Project project, Map<Path, String> before, Map<Path, String> after, PrintStream out) {
    List<String> changed = new ArrayList<>();
    for (Path path : after.keySet()) {
      // First pass: disk texts that differ, including files created since the first snapshot,
      // whose earlier text is null.
      if (path.toString().endsWith(" (editor)") || Objects.equals(before.get(path), after.get(path))) continue;
      changed.add(path.toString());
      diff(path.toString(), before.get(path), after.get(path), out);
    }
    for (Path path : after.keySet()) {
      String name = path.toString();
      // Second pass: document texts that differ, only for files whose disk text was not already
      // listed. 9 is the length of " (editor)", and cutting it off gives the disk key.
      if (!name.endsWith(" (editor)") || changed.contains(name.substring(0, name.length() - 9))) continue;
      if (Objects.equals(before.get(path), after.get(path))) continue;
      changed.add(name);
      diff(name.substring(0, name.length() - 9), before.get(path), after.get(path), out);
    }
    // Prints nothing changed when neither pass found a difference.
    if (changed.isEmpty()) out.println("nothing changed");
  }

  private static void diff(String name, String before, String after, PrintStream out) {
    out.println("--- " + name);
    // A missing earlier text, as for a new file, has no lines, so every line prints with +. The -1
    // limit keeps trailing empty strings, so a final newline gives a last empty line.
    String[] a = before == null ? new String[0] : before.split("\n", -1);
    String[] b = after.split("\n", -1);
    // common[i][j] is the length of the longest common subsequence of a from i and b from j,
    // filled backwards from the ends; the row and column past the end stay 0.
    int[][] common = new int[a.length + 1][b.length + 1];
    for (int i = a.length - 1; i >= 0; i--) {
      for (int j = b.length - 1; j >= 0; j--) {
        common[i][j] = a[i].equals(b[j]) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
      }
    }
    int i = 0;
    int j = 0;
    // Equal lines print as context. Otherwise a line of a is removed when that loses no common
    // length, with removal preferred on a tie, and else a line of b is added. With a = [x, y] and
    // b = [x, z], the output is "  x", "- y", "+ z".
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
