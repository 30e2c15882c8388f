/*
 * Runs query-language statements against one persistence unit from an interactive console. The
 * constructor attaches history to the language console and seeds its input. buildConsoleUi gives
 * the console file a model of the unit's mappings and lays out the input tab and toolbar.
 * RunAction picks the whole script or the selected part, and executeQueries turns each statement
 * into a LoadRequest whose parameters come from myPStorage, then passes it to the message bus data
 * producer. printSql writes SQL into the history logger, with highlighting once initHighlighter
 * has run. Subclasses decide when the console counts as started and how it terminates.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.console.JdbcConsoleUtil;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.DbGridDataHookUpUtil;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridRow;
import com.intellij.database.datagrid.GridUtilCore;
import com.intellij.database.datagrid.JpaGridDataHookUp;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.translator.TranslateException;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.impl.ConsoleViewUtil;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.facet.Facet;
import com.intellij.facet.impl.FacetUtil;
import com.intellij.icons.AllIcons;
import com.intellij.jpa.AbstractQlModel;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.model.VirtualPersistenceUnit;
import com.intellij.jpa.model.implicit.VirtualPersistenceUnitModelHelper;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JpaConsoleBase extends JpaConsoleAdapter<PersistencePackagePointer> {
  private final PersistencePackagePointer myUnitFile;
  private final ConsoleRunConfiguration myConfiguration;
  /**
   * Stays null until initHighlighter is called; until then printSql writes SQL as plain text.
   */
  private SyntaxHighlighter myHighlighter;

  protected JpaConsoleBase(@NotNull PersistencePackagePointer unitFile,
                           @NotNull ConsoleRunConfiguration configuration,
                           @NotNull DataBus.Consuming messageBus,
                           @NotNull String historyId,
                           @NotNull Language language,
                           @Nullable String query) {
    super(unitFile.getProject(), messageBus, unitFile, unitFile.getElementName(), language);
    myUnitFile = unitFile;
    myConfiguration = configuration;

    // History is keyed by historyId together with the unit's presentable URL; a null query leaves
    // the input empty because notNullize turns it into "".
    final ConsoleHistoryController controller = new ConsoleHistoryController(historyId, unitFile.getPresentableUrl(), getLanguageConsole());
    getLanguageConsole().setInputText(StringUtil.notNullize(query));
    controller.install();
  }

  public abstract boolean isStarted();

  public abstract void terminate();

  public @NotNull ConsoleRunConfiguration getConfiguration() {
    return myConfiguration;
  }

  private @NotNull ConsoleLogger getHistoryLogger() {
    return getView().getHistoryLogger();
  }


  @Override
  protected @NotNull ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView consoleView) {
    return new ConsoleLogger(consoleView);
  }

  @Override
  protected @NotNull ScriptModel<?> createScriptModel(@NotNull LanguageConsoleView languageConsole) {
    return new QlScriptModel(languageConsole.getFile());
  }

  @Override
  protected void buildConsoleUi() {
    // The console file's language decides the flavour of the completion model: HQL files get the
    // Hibernate variant, any other language the plain JPA one.
    boolean isHibernate = getLanguageConsole().getFile().getLanguage() == JpqlLanguage.HQL;
    // Storing the model under PERSISTENCE_MODEL_KEY is how the QL file finds the entities of this
    // unit; it must be in place before the user edits queries.
    getLanguageConsole().getFile().putUserData(QlFile.PERSISTENCE_MODEL_KEY, new MyAbstractQlModel(getProject(), myUnitFile, isHibernate));

    AnAction toggleAction = initParameterView();

    // Result tabs are counted from the start again each time the UI is built.
    myDataConsumer.resetOutputTabCounter();
    getUi().getDefaults().initTabDefaults(0, null, null);
    getUi().getOptions().setMoveToGridActionEnabled(false).setMinimizeActionEnabled(false);

    // The loading panel wraps the console editor and shows no text while it loads.
    JBLoadingPanel loadingPanel = new JBLoadingPanel(new BorderLayout(), this);
    loadingPanel.setLoadingText("");
    loadingPanel.add(getLanguageConsole().getComponent(), BorderLayout.CENTER);

    Content output = getUi().createContent("Input", loadingPanel, getTitle(), AllIcons.Debugger.Console,
                                   getLanguageConsole().getPreferredFocusableComponent());
    DefaultActionGroup outputActions = new DefaultActionGroup();
    JdbcConsoleUtil.addLeftToolbarConsoleActions(outputActions, getLanguageConsole());
    output.setActions(outputActions, "RunnerToolbar", getLanguageConsole().getComponent());
    getUi().getOptions().setLeftToolbar(createActionGroup(toggleAction), "toolbar");
    // The input tab cannot be closed on its own; the toolbar's close action removes the whole
    // console content instead.
    output.setCloseable(false);
    getUi().addContent(output, 0, PlaceInGrid.center, false);
  }

  /**
   * Fills params with the values bound in myPStorage and returns the query text, or "" after a
   * translation error. The Hibernate flag depends on the console class, not on the file language,
   * so any subclass other than JpaConsole numbers positional parameters from 0. Keys work like
   * this: "?3" gives 3, "?x" gives "x", ":name" gives "name", and a bare number n gives n for JPA
   * and n - 1 for Hibernate. A missing value is stored as the text "null" because of
   * String.valueOf.
   */
  private String collectQueryTextAndParams(ScriptModel.StatementIt<?> it, Map<Object, String> params) {
    boolean isHibernate = !(this instanceof JpaConsole);
    try {
      return it.consoleQuery(myPStorage, param -> {
        String name = param.name();
        String value = String.valueOf(myPStorage.getValue(name));
        if (name.startsWith("?")) {
          String sub = name.substring(1);
          Object key;
          try {
            // A bare "?" takes the next index from the current map size, and named entries count
            // toward that size. In JPA, ":a" followed by "?" gives "?" the key 2; in Hibernate,
            // two bare "?" get 0 and 1.
            key = sub.isEmpty() ? params.size() + (isHibernate ? 0 : 1) : Integer.parseInt(sub);
          } catch (NumberFormatException e) {
            key = sub; // cannot reference by index
          }
          params.put(key, value);
          return true;
        }
        if (name.startsWith(":")) {
          String sub = name.substring(1);
          // Returning false tells consoleQuery that this parameter was not handled, for example
          // ":" alone or ":1a".
          if (sub.isEmpty() || !StringUtil.isJavaIdentifier(sub)) return false;
          params.put(sub, value);
          return true;
        }
        else {
          int num = StringUtil.parseInt(name, 0);
          // Zero, negative or non-numeric names parse to 0 or less and are rejected.
          if (num <= 0) return false;
          params.put(isHibernate ? num - 1 : num, value);
          return true;
        }
      });
    }
    catch (TranslateException ex) {
      // The error is written to the history log instead of being thrown, and the empty result
      // makes executeQueryInner skip the statement.
      getHistoryLogger().print("[error] " + ex.getMessage());
      getHistoryLogger().newLine();
      return "";
    }
  }

  @Override
  public @NotNull GridDataHookUp<GridRow, GridColumn> createGridDataHookUp(@NotNull Disposable parent) {
    return DbGridDataHookUpUtil.createJpaHookUp(getProject(), this, parent);
  }

  public void executeQueries(@NotNull ScriptModel<?> model) {
    for (ScriptModel.StatementIt<?> it : model.statements()) {
      // Only a QlScriptModel has a row limit; any other model passes -1, which LoadRequest
      // replaces with the default page size.
      executeQueryInner(it, model instanceof QlScriptModel ? ((QlScriptModel)model).getLimit() : -1);
    }
  }

  private void executeQueryInner(ScriptModel.StatementIt<?> it, int limit) {
    Map<Object, String> params = new HashMap<>();
    String query = collectQueryTextAndParams(it, params);
    // Empty text, either from an error or from a blank statement, is neither added to history nor
    // sent.
    if (StringUtil.isEmpty(query)) return;
    ConsoleHistoryController.addToHistory(getLanguageConsole(), query);

    // The column names expected for this statement travel with the request as expectedColumns.
    List<String> columnNames = QlScriptModel.statementType(it);
    LoadRequest request = new LoadRequest(this, query, params, columnNames, limit);
    getMessageBus().getDataProducer().processRequest(request);
  }

  public void showConsole(boolean focused) {
    getView().show(focused, focused);
  }

  public @NotNull @Nls String getTitle() {
    return getView().getTitle();
  }

  public @NotNull LanguageConsoleView getLanguageConsole() {
    return getView().getConsoleView();
  }

  /**
   * Builds the left toolbar in this order: run, settings, parameter toggle, history, layout, the
   * optional properties popup, terminate and close.
   */
  private DefaultActionGroup createActionGroup(AnAction toggleAction) {
    DefaultActionGroup group = new DefaultActionGroup();
    AnAction runAction = new RunAction();
    AnAction closeAction = new DumbAwareAction(AllIcons.Actions.Cancel) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        ContentManager contentManager = getView().getContent().getManager();
        // The content may have no manager, and then closing does nothing.
        if (contentManager == null) return;
        contentManager.removeContent(getView().getContent(), true);
      }

      @Override
      public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabled(true);
      }

      @Override
      public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
      }
    };
    AnAction terminateAction = new DumbAwareAction(Presentation.NULL_STRING, Presentation.NULL_STRING, AllIcons.Actions.Suspend) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        terminate();
      }

      @Override
      public void update(@NotNull AnActionEvent e) {
        // Terminate is enabled only while the subclass reports the console as started; this check
        // runs on the background update thread.
        e.getPresentation().setEnabled(isStarted());
      }

      @Override
      public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
      }
    };

    DefaultActionGroup selectUnitPropertiesGroup = addPropertiesSelectAction();

    group.add(runAction);
    group.addSeparator();
    group.add(ActionManager.getInstance().getAction("QueryExecution.Settings"));
    group.add(toggleAction);
    group.add(ConsoleHistoryController.getController(getLanguageConsole()).getBrowseHistory());
    group.add(getUi().getOptions().getLayoutActions());
    group.addSeparator();
    if (selectUnitPropertiesGroup != null) {
      group.add(selectUnitPropertiesGroup);
    }
    group.addSeparator();
    group.add(terminateAction);
    group.add(closeAction);

    // Each of these actions gets its presentation and shortcuts from the action registered under
    // the given id.
    ActionUtil.mergeFrom(runAction, "Console.Jpa.Execute");
    ActionUtil.mergeFrom(closeAction, "Console.Jpa.Close");
    ActionUtil.mergeFrom(terminateAction, "Console.Jpa.Terminate");
    // Each child's shortcut is bound to the console UI component, so the shortcuts work while
    // focus is inside the console.
    for (AnAction action : group.getChildActionsOrStubs()) {
      action.registerCustomShortcutSet(action.getShortcutSet(), getUi().getComponent());
    }
    return group;
  }

  /**
   * Returns null, and so adds no popup, unless the facet holds exactly one unit and that unit is
   * virtual. It then offers one toggle for each properties source of that unit.
   */
  private DefaultActionGroup addPropertiesSelectAction() {
    List<? extends PersistencePackage> persistenceUnits = myUnitFile.getPersistenceFacet().getPersistenceUnits();
    if (persistenceUnits.size() != 1) return null;
    PersistencePackage unit = ContainerUtil.getFirstItem(persistenceUnits);
    if (!(unit instanceof VirtualPersistenceUnit)) return null;
    VirtualPersistenceUnitModelHelper modelHelper = ((VirtualPersistenceUnit)unit).getModelHelper();
    List<AnAction> actions = ContainerUtil.map(modelHelper.getPropertiesSources(), source -> wrapToAction(source, modelHelper));
    DefaultActionGroup selectUnitProperties = new DefaultActionGroup(actions);
    selectUnitProperties.setPopup(true);
    selectUnitProperties.getTemplatePresentation().setIcon(AllIcons.Actions.Preview);
    selectUnitProperties.getTemplatePresentation().setText(JpaMessages.message("action.text.select.unit.properties.source"));
    return selectUnitProperties;
  }

  /**
   * Behaves like a radio item. setSelected ignores state, so clicking an item that is already
   * selected keeps that profile active.
   */
  private static ToggleAction wrapToAction(@NlsSafe String sourceName, VirtualPersistenceUnitModelHelper modelHelper) {
    return new ToggleAction(sourceName) {
      @Override
      public boolean isSelected(@NotNull AnActionEvent e) {
        return modelHelper.getActivePropertyProfile().equals(sourceName);
      }

      @Override
      public void setSelected(@NotNull AnActionEvent e, boolean state) {
        modelHelper.setActivePropertyProfile(sourceName);
      }

      @Override
      public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
      }
    };
  }

  /**
   * With no highlighter, even a null or blank sql is printed raw and followed by one newline. With
   * a highlighter, blank text prints only the closing newline, and other text is trimmed,
   * highlighted and followed by two newlines.
   */
  public void printSql(@Nullable @NlsSafe String sql) {
    if (myHighlighter == null) {
      getHistoryLogger().print(sql);
    }
    else if (!StringUtil.isEmptyOrSpaces(sql)) {
      ConsoleViewUtil.printWithHighlighting(getLanguageConsole(), sql.trim(), myHighlighter);
      getHistoryLogger().newLine();
    }
    getHistoryLogger().newLine();
  }

  public void initHighlighter(@NotNull LocalDataSource dataSource) {
    // The SQL dialect of the data source picks the highlighter; it is looked up without a project
    // or file.
    Language dialect = DbSqlUtilCore.getSqlDialect(dataSource);
    myHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(dialect, null, null);
  }

  /**
   * Collects the persistence unit, an optional run configuration and an optional initial query for
   * a subclass's build. withQuery keeps a null query as null.
   */
  public static abstract class Builder<T> {
    protected final PersistencePackagePointer myUnitFile;
    protected ConsoleRunConfiguration myConfiguration;
    protected String myQuery;

    protected Builder(@NotNull PersistencePackagePointer unitFile) {myUnitFile = unitFile;}

    public Builder<T> withQuery(@Nullable CharSequence query) {
      myQuery = query == null ? null : query.toString();
      return this;
    }

    public Builder<T> withRunConfiguration(@Nullable ConsoleRunConfiguration configuration) {
      myConfiguration = configuration;
      return this;
    }

    protected @NotNull Project getProject() {
      return myUnitFile.getProject();
    }

    public abstract T build();
  }

  /**
   * Exposes only the console's facet and unit to the query-language model, and reports Hibernate
   * syntax according to the flag given at construction.
   */
  public static class MyAbstractQlModel extends AbstractQlModel {
    private final PersistenceFacet myFacet;

    private final PersistencePackagePointer myUnitFile;
    private final boolean myHibernate;

    public MyAbstractQlModel(Project project, PersistencePackagePointer unitFile, boolean isHibernate) {
      super(project);
      myHibernate = isHibernate;
      myFacet = unitFile.getPersistenceFacet();
      myUnitFile = unitFile;
    }

    @Override
    protected void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor) {
      // A facet that is a Facet but is no longer registered yields no mappings; facet types that
      // are not Facet always pass this check.
      if (!isRegisteredFacet()) {
        return;
      }
      // The unit is looked up again through the pointer on each call; if it is missing or invalid,
      // the processor is never called.
      PersistencePackage unit = myUnitFile.findElement();
      if (unit != null && unit.isValid()) {
        PersistenceMappings entityMappings = myFacet.getEntityMappings(unit);
        PersistenceModelBrowser browser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(myFacet, unit, null);
        processor.process(entityMappings, browser);
      }
    }

    private boolean isRegisteredFacet() {
      return !(myFacet instanceof Facet) || FacetUtil.isRegistered(((Facet<?>)myFacet));
    }

    @Override
    protected boolean isHibernate() {
      return myHibernate;
    }

    @Override
    protected @NotNull List<? extends PersistenceFacet> getPersistenceFacets() {
      return Collections.singletonList(myFacet);
    }
  }

  private class RunAction extends DumbAwareAction implements Toggleable {
    RunAction() {
      super(Presentation.NULL_STRING, Presentation.NULL_STRING, AllIcons.Actions.Execute);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      ScriptModel<?> scriptModel = getScriptModel();
      TextRange selectionRange = EditorUtil.getSelectionInAnyMode(getLanguageConsole().getCurrentEditor());
      // A non-empty selection limits the run to the statements that lie strictly inside it.
      boolean ranged = selectionRange.getLength() > 0;
      if (ranged) {
        scriptModel = scriptModel.subModel(new ScriptModel.StrictRange(selectionRange));
      }

      // The subclass hook can veto the run. When it refuses, nothing is executed and the input is
      // left as it is.
      if (beforeExecuteQueries(scriptModel)) {
        executeQueries(scriptModel);
        // The input is cleared only after the whole script has run; after running a selection, the
        // text stays so the rest of it can still be run.
        if (!ranged) {
          getLanguageConsole().setInputText("");
        }
      }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // Run is enabled only when the editor holds text that is not just whitespace; it is shown
      // pressed while the console is busy.
      boolean enabled = !StringUtil.isEmptyOrSpaces(getLanguageConsole().getEditorDocument().getText());
      e.getPresentation().setEnabled(enabled);
      Toggleable.setSelected(e.getPresentation(), !isIdle());
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }
  }

  public static class LoadRequest extends DataRequest.QueryRequest {
    public final List<String> expectedColumns;

    public LoadRequest(DataRequest.Owner owner,
                       String query,
                       Map<Object, String> parameters,
                       List<String> columnNames,
                       int limit) {
      // A positive limit sets the page size. Zero or a negative value, such as the -1 from
      // executeQueries, falls back to the page size in the database settings. For example, 50
      // gives 50 rows, and -1 gives the configured size.
      super(owner,
            query,
            newConstraints(0, limit > 0 ? limit : GridUtilCore.getPageSize(DatabaseSettings.getSettings()), 0, -1, -1),
            parameters);
      expectedColumns = columnNames;
    }
  }
}
