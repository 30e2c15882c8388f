/*
 * Drives the plug-in's JPA console from the command line as the host would. console finds the
 * named persistence unit, builds a data context for it and performs an open-console action. Then,
 * for each statement, it stores the following :name=value parameters in the project's
 * ParameterStorage, sets the input text and performs the toolbar's Execute action. runQuery stores
 * its parameters first, asks the PersistenceConsoleProvider extensions for runners at the caret
 * and runs one. Both take the last active console as the opened one, print its output, and close
 * it in a finally block.
 */
package example;

import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.jpa.engine.JpaConsole;
import com.intellij.jpa.engine.JpaConsoleAdapter;
import com.intellij.jpa.engine.JpaConsoleBase;
import com.intellij.jpa.jpb.model.action.StructureKeys;
import com.intellij.jpa.orm.model.JpaOrmUnit;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataRule;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiElement;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The JPA console as a user works it: opened for a unit (from the Persistence view's data context, or from the ORM tool
 * window's unit), statements typed into its input and run with its Execute action, parameter values given in its
 * parameter view; or opened by "run query in console" at a query in an editor. Prints what the console's output shows.
 */
final class ConsoleCommands {
  /**
   * Extension point of the host's UiDataRule implementations, read by applyUiDataRules to derive
   * data from the ORM unit.
   */
  private static final ExtensionPointName<UiDataRule> UI_DATA_RULES = ExtensionPointName.create("com.intellij.uiDataRule");

  private ConsoleCommands() {
  }

  /** {@code console [--from-orm-unit] UNIT STATEMENT [:name=value ...] [STATEMENT ...]} */
  static int console(Project project, PrintStream out, List<String> arguments) {
    // The flag is recognized only as the first argument; anywhere else it is taken as the unit
    // name or a statement.
    boolean fromOrmUnit = !arguments.isEmpty() && arguments.get(0).equals("--from-orm-unit");
    List<String> rest = arguments.subList(fromOrmUnit ? 1 : 0, arguments.size());
    if (rest.isEmpty()) {
      out.println("give the persistence unit and the statements to run");
      return 2;
    }
    PersistenceFacet facet = null;
    PersistencePackage unit = null;
    // No break: when several facets have units with the same name, the last one found wins.
    for (PersistenceFacet f : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
      for (PersistencePackage u : f.getPersistenceUnits()) {
        if (rest.get(0).equals(u.getName().getValue())) {
          facet = f;
          unit = u;
        }
      }
    }
    if (unit == null) {
      out.println("no persistence unit " + rest.get(0));
      return 2;
    }
    // Both routes start from the project; the rest of the context depends on which view the
    // console is opened from.
    SimpleDataContext.Builder context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project);
    AnAction open;
    if (fromOrmUnit) {
      context.add(StructureKeys.ORM_UNIT, new JpaOrmUnit(facet, unit));
      // Must come after ORM_UNIT is added, because the rules read from what the builder holds at
      // this point.
      applyUiDataRules(context);
      open = ActionManager.getInstance().getAction("OrmToolwindowOpenConsoleAction");
    }
    else {
      context.add(PersistenceDataKeys.PERSISTENCE_FACET, facet).add(PersistenceDataKeys.PERSISTENCE_UNIT, unit);
      open = ActionManager.getInstance().getAction("Jpa.OpenConsole");
    }
    // perform returns false when update leaves the action disabled or hidden in this context.
    if (!perform(open, context.build())) {
      out.println("no console for unit " + rest.get(0));
      return 1;
    }
    // The action opens the console as a side effect; the newest active console is taken as the one
    // it opened, and none means it did not open.
    JpaConsoleBase console = lastConsole(project);
    if (console == null) {
      out.println("the console did not open (no data source assigned)");
      return 1;
    }
    boolean failed = false;
    try {
      out.println("console " + console.getTitle());
      // Index 0 is the unit name, so statements start at 1; the inner loop moves i past the
      // parameters that follow each statement.
      for (int i = 1; i < rest.size(); i++) {
        String statement = rest.get(i);
        // A parameter is an argument like :id=5 or ?1=x. With rest [U, S1, :id=5, S2], the value 5
        // is stored under :id (the text before the first '=') before S1 runs, and then i lands on
        // S2. The storage is per project, so stored values stay set for later statements.
        for (; i + 1 < rest.size() && rest.get(i + 1).matches("[:?]\\w+=.*"); i++) {
          String parameter = rest.get(i + 1);
          JpaConsoleAdapter.ParameterStorage.getInstance(project)
            .setValue(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
        }
        console.getLanguageConsole().setInputText(statement);
        out.println("> " + statement);
        // failed accumulates, so one failing statement makes the exit code 1 while the remaining
        // statements still run.
        failed |= !print(out, console, () -> perform(findAction(console.getUi().getOptions().getLeftToolbar(), "Execute"), project));
      }
    }
    finally {
      close(console);
    }
    return failed ? 1 : 0;
  }

  /** {@code run-query FILE LINE:COL [:name=value ...]}: "run query in console" on the query there, in a .ql file or injected into a string. */
  static int runQuery(Project project, PrintStream out, List<String> arguments) {
    // Resolves the first two arguments to a file and an offset; every argument after them must be
    // a parameter.
    QlCommands.Place place = QlCommands.place(project, out, arguments, false);
    if (place == null) return 2;
    // A malformed parameter stops the command before anything runs, though parameters before it
    // are already stored.
    for (String parameter : arguments.subList(2, arguments.size())) {
      if (!parameter.matches("[:?]\\w+=.*")) {
        out.println("a parameter value is given as :name=value, not " + parameter);
        return 2;
      }
      JpaConsoleAdapter.ParameterStorage.getInstance(project)
        .setValue(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
    }
    // The leaf element at the caret offset, or null when the offset lies outside the file's text.
    PsiElement element = place.file().findElementAt(place.offset());
    List<PersistenceConsoleProvider.Runner> runners = new ArrayList<>();
    for (PersistenceConsoleProvider provider : PersistenceConsoleProvider.EP_NAME.getExtensionList()) {
      // Only the first provider that has runners for the element contributes; once runners is
      // non-empty, later providers are skipped.
      if (element != null && runners.isEmpty() && provider.hasRunners(element, null)) {
        runners.addAll(provider.getRunners(element, null, null, null));
      }
    }
    if (runners.isEmpty()) {
      out.println("no query to run at " + arguments.get(1));
      return 1;
    }
    // Prefers a runner that is already running, otherwise the first one offered.
    PersistenceConsoleProvider.Runner runner = runners.stream().filter(PersistenceConsoleProvider.Runner::isAlreadyRunning).findFirst().orElse(runners.get(0));
    // console is a one-element array so the lambda below can store the console it finds, since
    // captured locals must be effectively final.
    JpaConsoleBase[] console = new JpaConsoleBase[1];
    boolean[] failed = new boolean[1];
    try {
      // With no console passed, print only runs the step and returns its result; the whole output
      // is printed afterwards by printConsole.
      failed[0] = !print(out, null, () -> {
        runner.run();
        console[0] = lastConsole(project);
        return console[0] != null;
      });
      if (console[0] == null) {
        out.println("the console did not open (no data source assigned)");
        return 1;
      }
      printConsole(out, console[0]);
    }
    finally {
      if (console[0] != null) close(console[0]);
    }
    // The whole output is also searched for an error marker, because print did not look at it when
    // called without a console.
    return failed[0] || console[0].getLanguageConsole().getText().contains("[error]") ? 1 : 0;
  }

  /** The console's title, its input and its output. */
  static void printConsole(PrintStream out, JpaConsoleBase console) {
    out.println("console " + console.getTitle());
    out.println("> " + console.getLanguageConsole().getEditorDocument().getText());
    out.print(console.getLanguageConsole().getText());
  }

  /** Runs the step and prints what it added to the console's output; false when the output tells of an error. */
  private static boolean print(PrintStream out, JpaConsoleBase console, Supplier<Boolean> step) {
    // Remembers where the output ended before the step, so only the text the step appends is
    // printed: for example, 120 characters before and 180 after prints the last 60.
    int start = console == null ? 0 : console.getLanguageConsole().getText().length();
    boolean done = step.get();
    if (console == null) return done;
    String added = console.getLanguageConsole().getText().substring(start);
    out.print(added);
    // An [error] marker in the appended text counts as failure even when the action itself ran.
    return done && !added.contains("[error]");
  }

  /**
   * The last of the project's active consoles, or null when none is active; callers take it as the
   * one just opened.
   */
  static JpaConsoleBase lastConsole(Project project) {
    JpaConsoleBase last = null;
    for (JpaConsoleBase console : JpaConsole.getActiveConsoles(project)) last = console;
    return last;
  }

  /** The console tab is closed, which stops its query server. */
  static void close(JpaConsoleBase console) {
    // Found by its text in the console's left toolbar and performed the same way as Execute.
    perform(findAction(console.getUi().getOptions().getLeftToolbar(), "Close"), console.getProject());
  }

  private static AnAction findAction(ActionGroup group, String text) {
    // Compares the template presentation's text exactly; a missing button throws instead of
    // returning null, so callers need no null check.
    for (AnAction action : group.getChildren(null)) {
      if (text.equals(action.getTemplatePresentation().getText())) return action;
    }
    throw new IllegalStateException("no action " + text + " in the console's toolbar");
  }

  private static boolean perform(AnAction action, Project project) {
    return perform(action, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build());
  }

  /** As the host runs an action: updated first, performed when it is enabled. */
  private static boolean perform(AnAction action, DataContext context) {
    // A copy of the template presentation lets update set enabled and visible without touching the
    // shared template.
    AnActionEvent event = new AnActionEvent(context, action.getTemplatePresentation().copy());
    action.update(event);
    // A hidden action counts as not performed, the same as a disabled one.
    if (!event.getPresentation().isEnabled() || !event.getPresentation().isVisible()) return false;
    action.actionPerformed(event);
    return true;
  }

  /** The data the host derives for actions from what a view offers (the ORM unit gives its facet and unit). */
  private static void applyUiDataRules(SimpleDataContext.Builder context) {
    // The rules read through this snapshot while writing what they derive into the builder.
    DataContext snapshot = context.build();
    for (UiDataRule rule : UI_DATA_RULES.getExtensionList()) {
      rule.uiDataSnapshot(new DataSink() {
        @Override
        public <T> void set(DataKey<T> key, T data) {
          context.add(key, data);
        }

        @Override
        public <T> void lazy(DataKey<T> key, Supplier<? extends T> data) {
          // Lazy data is computed at once, because the builder takes only values.
          context.add(key, data.get());
        }
      }, snapshot::getData);
    }
  }
}
