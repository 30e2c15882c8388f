/*
 * Holds the UI and bus handling that every console shares. The constructor builds the layout and
 * the View around a language console. A subclass calls initConsole once its own fields are set;
 * that creates its history logger and script model, builds its UI and subscribes OutputConsumer
 * and ConsoleAuditor to the bus. Results then flow from the bus into grids and log lines.
 * Project-wide state lives in project user data: the content manager holding every console tab,
 * and the parameter values all consoles share.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.connection.throwable.info.ErrorInfo;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridRow;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.icons.AllIcons;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host console glue of a JPA console: the input console view with its output, the layout with the toolbar, the
 * parameter view, the output of results (a grid per result set), the error and update-count messages, and the
 * script-model lifecycle. The consoles of a project are the contents of its console tool window.
 */
public abstract class JpaConsoleAdapter<T> implements Disposable, DataRequest.Owner {
  /**
   * View.show creates this manager on first use and getOpenContents reads it, so until a console
   * is shown the project has no open consoles.
   */
  private static final Key<ContentManager> TOOL_WINDOW = Key.create("JpaConsoleAdapter.toolWindow");
  private static final Key<ParameterStorage> PARAMETERS = Key.create("JpaConsoleAdapter.parameters");

  private final Project myProject;
  private final DataBus.Consuming myMessageBus;
  private final T myTarget;
  private final View myView;
  private final RunnerLayoutUi myUi;
  private ScriptModel<?> myScriptModel;
  private boolean myParametersShown;
  /**
   * Statements in progress: ConsoleAuditor adds one before each statement and removes one after
   * it; isIdle holds at zero.
   */
  private int myRunning;
  protected final OutputConsumer myDataConsumer = new OutputConsumer();
  protected final ParameterStorage myPStorage;

  protected JpaConsoleAdapter(@NotNull Project project, @NotNull DataBus.Consuming messageBus, @NotNull T target,
                              @NotNull String title, @NotNull Language language) {
    myProject = project;
    myMessageBus = messageBus;
    myTarget = target;
    // Every console of the project gets the same storage, so a value set in one console is seen by
    // the others.
    myPStorage = ParameterStorage.getInstance(project);
    myUi = new RunnerLayoutUi(title);
    // Built after myUi because the View's constructor wraps myUi's component.
    myView = new View(title, new LanguageConsoleView(project, title, language));
  }

  /** Builds what the subclass adds to the console, once its fields are set, and connects the console to the bus. */
  protected void initConsole() {
    // The logger is created before anything else because OutputConsumer and ConsoleAuditor print
    // to it, and they are subscribed to the bus only on the last line.
    myView.myHistoryLogger = createHistoryLogger(myView.myConsoleView);
    myScriptModel = createScriptModel(myView.myConsoleView);
    buildConsoleUi();
    myMessageBus.setConsumer(myDataConsumer, new ConsoleAuditor());
  }

  protected abstract @NotNull ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView consoleView);

  protected abstract @NotNull ScriptModel<?> createScriptModel(@NotNull LanguageConsoleView consoleView);

  protected abstract void buildConsoleUi();

  public abstract @NotNull GridDataHookUp<GridRow, GridColumn> createGridDataHookUp(@NotNull Disposable parent);

  /** The consoles open in the project's console tool window. */
  protected static @NotNull List<Content> getOpenContents(@NotNull Project project) {
    // Empty before any console has been shown in the project.
    ContentManager manager = project.getUserData(TOOL_WINDOW);
    return manager == null ? List.of() : manager.getContents();
  }

  /** The parameter view: shown and hidden by the returned toggle; the values typed there are in {@link #myPStorage}. */
  protected AnAction initParameterView() {
    // The toggle only flips myParametersShown, and its update runs on the UI thread.
    return new ToggleAction("Parameters") {
      @Override
      public boolean isSelected(@NotNull AnActionEvent e) {
        return myParametersShown;
      }

      @Override
      public void setSelected(@NotNull AnActionEvent e, boolean state) {
        myParametersShown = state;
      }

      @Override
      public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
      }
    };
  }

  /** Offers the model's parameters in the parameter view, so that values given there are used; the run goes on. */
  public boolean beforeExecuteQueries(@NotNull ScriptModel<?> model) {
    // Each parameter not yet known is added with a null value; a value already given, such as one
    // typed earlier for :id, stays untouched.
    for (ScriptModel.ParamIt<?> param : model.parameters()) {
      myPStorage.myValues.putIfAbsent(param.name(), null);
    }
    // True in every case, so a run is never held back here.
    return true;
  }

  public boolean isIdle() {
    return myRunning == 0;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull T getTarget() {
    return myTarget;
  }

  public Icon getToolWindowIcon() {
    return JavaeeIcons.JPA_ICON;
  }

  public @NotNull View getView() {
    return myView;
  }

  public @NotNull RunnerLayoutUi getUi() {
    return myUi;
  }

  public @NotNull DataBus.Consuming getMessageBus() {
    return myMessageBus;
  }

  public @NotNull ScriptModel<?> getScriptModel() {
    return myScriptModel;
  }

  @Override
  public void dispose() {
  }

  public final class View {
    private final String myTitle;
    private final LanguageConsoleView myConsoleView;
    private final Content myContent;
    private ConsoleLogger myHistoryLogger;

    private View(String title, LanguageConsoleView consoleView) {
      myTitle = title;
      myConsoleView = consoleView;
      myContent = new Content(myUi.getComponent(), title, AllIcons.Debugger.Console);
      // Closing the tab disposes the console; JpaConsole.getActiveConsoles finds consoles through
      // this link.
      myContent.setDisposer(JpaConsoleAdapter.this);
    }

    public @NotNull ConsoleLogger getHistoryLogger() {
      return myHistoryLogger;
    }

    /** Opens the console's tab in the project's console tool window. */
    public void show(boolean activate, boolean focus) {
      // The first console shown creates the project's content manager; later consoles add to it.
      ContentManager manager = myProject.getUserData(TOOL_WINDOW);
      if (manager == null) myProject.putUserData(TOOL_WINDOW, manager = new ContentManager());
      // A tab already in a manager is not added again, so showing twice still gives one tab. The
      // console view is tied to the tab's lifetime only on the first show.
      if (myContent.getManager() == null) {
        manager.addContent(myContent);
        Disposer.register(myContent, myConsoleView);
      }
      // Without activate, the tab is added but the selection stays where it was.
      if (activate) manager.setSelectedContent(myContent);
    }

    public @NotNull String getTitle() {
      return myTitle;
    }

    public @NotNull LanguageConsoleView getConsoleView() {
      return myConsoleView;
    }

    public @NotNull Content getContent() {
      return myContent;
    }
  }

  /** The parameter view's values, by parameter name ({@code :name}, {@code ?1}); the consoles of a project share them. */
  public static final class ParameterStorage implements ScriptModel.PStorage {
    /**
     * Insertion order is kept, so parameters appear in the order first met; a name mapped to null
     * has no value yet.
     */
    private final Map<String, Object> myValues = new LinkedHashMap<>();

    /**
     * Synchronized so that two consoles asking at once cannot each create and store a storage for
     * the same project.
     */
    public static synchronized @NotNull ParameterStorage getInstance(@NotNull Project project) {
      ParameterStorage storage = project.getUserData(PARAMETERS);
      if (storage == null) project.putUserData(PARAMETERS, storage = new ParameterStorage());
      return storage;
    }

    @Override
    public @Nullable Object getValue(@NotNull String name) {
      // Null both for an unknown name and for a known name without a value.
      return myValues.get(name);
    }

    public void setValue(@NotNull String name, @Nullable Object value) {
      myValues.put(name, value);
    }
  }

  /** The results of the statements: each result set in a grid of its own output tab. */
  protected final class OutputConsumer implements DataConsumer {
    /**
     * Counts result tabs since the last reset; the first tab after a reset is Output1, titled
     * Result 1.
     */
    private int myTabCounter;
    private GridDataHookUp<GridRow, GridColumn> myGrid;

    public void resetOutputTabCounter() {
      myTabCounter = 0;
    }

    @Override
    public void setColumns(@NotNull DataRequest.Context context, int subQueryIndex, int resultSetIndex,
                           GridColumn @NotNull [] columns, int firstRowNum) {
      // Each result set starts a new grid with the adapter as its parent; a grid still unfinished
      // is replaced.
      myGrid = createGridDataHookUp(JpaConsoleAdapter.this);
      myGrid.setColumns(context, subQueryIndex, resultSetIndex, columns, firstRowNum);
    }

    @Override
    public void addRows(@NotNull DataRequest.Context context, @NotNull List<? extends GridRow> rows) {
      // Rows that arrive with no grid started by setColumns are dropped.
      if (myGrid != null) myGrid.addRows(context, rows);
    }

    @Override
    public void afterLastRowAdded(@NotNull DataRequest.Context context, int total) {
      if (myGrid == null) return;
      myGrid.afterLastRowAdded(context, total);
      // The counter is raised before use: after two result sets, the third tab is Output3, titled
      // Result 3.
      Content tab = myUi.createContent("Output" + (++myTabCounter), myGrid.getComponent(), "Result " + myTabCounter, null, null);
      myUi.addContent(tab, 0, null, false);
      myView.myHistoryLogger.print(myGrid.getText());
      // Clearing the grid means rows arriving before the next setColumns are dropped.
      myGrid = null;
    }
  }

  /** Statement progress, update counts, messages and errors, written to the console's output. */
  private final class ConsoleAuditor implements DataAuditor {
    @Override
    public void beforeStatement(@NotNull DataRequest.Context context) {
      myRunning++;
    }

    @Override
    public void afterStatement(@NotNull DataRequest.Context context) {
      myRunning--;
    }

    @Override
    public void updateCountReceived(@NotNull DataRequest.Context context, int updateCount) {
      // An update count of 1 prints "1 row affected"; 0 or 3 print "0 rows affected" or "3 rows
      // affected".
      myView.myHistoryLogger.print(updateCount + (updateCount == 1 ? " row" : " rows") + " affected");
      myView.myHistoryLogger.newLine();
    }

    @Override
    public void print(@NotNull DataRequest.Context context, @Nullable String message) {
      myView.myHistoryLogger.print(message);
      myView.myHistoryLogger.newLine();
    }

    @Override
    public void error(@NotNull DataRequest.Context context, @NotNull ErrorInfo error) {
      myView.myHistoryLogger.print("[error] " + error.getMessage());
      myView.myHistoryLogger.newLine();
    }
  }
}
