/*
 * Runs JPA console queries through a RemoteQuery that subclasses create, and streams the results
 * into the data grid. queryData submits a task that pushes a statement context, binds parameters
 * and executes the query. It then either pages rows into the consumer in blocks or reports an
 * update count, and in every case closes the query and pops the context. Errors go to the data
 * auditor, whose wrapper turns exception chains into short messages. Static helpers locate the
 * LocalDataSource for a persistence unit, and the temporary-config helpers write a file and then
 * prepare the console highlighter.
 */
package com.intellij.jpa.engine;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.DataBus;
import com.intellij.database.connection.throwable.info.ErrorInfo;
import com.intellij.database.connection.throwable.info.SimpleErrorInfo;
import com.intellij.database.console.AbstractEngine;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridColumn;
import com.intellij.database.datagrid.GridRow;
import com.intellij.database.datagrid.RawStatementContext;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.jpb.model.util.OrmUtil;
import com.intellij.jpa.orm.model.JpaOrmUnit;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.jpa.remote.impl.QueryResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply createQuery and releaseConnection; everything else about running a query and
 * reporting its rows lives here.
 */
public abstract class JpaEngineBase extends AbstractEngine implements DataProducer {
  private static final Logger LOG = Logger.getInstance(JpaEngineBase.class);

  /**
   * Pointer to the persistence unit the console runs against; findDataSource resolves it to a data
   * source.
   */
  protected final PersistencePackagePointer myUnitFile;
  /**
   * Run configuration whose VM options setRunConfigurationOptionsForDataSource may fill in.
   */
  protected final ConsoleRunConfiguration myConfiguration;

  public JpaEngineBase(DataBus.Producing messageBus, PersistencePackagePointer unitFile, ConsoleRunConfiguration configuration) {
    super(configuration.getProject(), messageBus);
    myUnitFile = unitFile;
    myConfiguration = configuration;
  }

  public PersistencePackagePointer getUnitFile() {
    return myUnitFile;
  }

  @Override
  protected void disconnect() {
    super.disconnect();
    // Runs after the inherited disconnect logic, so subclass connection cleanup comes last.
    releaseConnection();
  }

  protected abstract void releaseConnection();

  /**
   * Copies options from the data source only when the user has set no VM parameters, no parameter
   * groups and no environment; any one of these being non-empty, or a null data source, leaves the
   * configuration untouched.
   */
  protected void setRunConfigurationOptionsForDataSource(@Nullable LocalDataSource dataSource) {
    if (dataSource == null) return;
    if (StringUtil.isNotEmpty(myConfiguration.VM_PARAMETERS)) return;
    if (myConfiguration.VM_PARAMETERS_GROUPS != null && !myConfiguration.VM_PARAMETERS_GROUPS.isEmpty()) return;
    if (myConfiguration.VM_ENV != null && !myConfiguration.VM_ENV.isEmpty()) return;
    myConfiguration.setOptionsFromDataSource(dataSource);
  }

  @Override
  public void visitQuery(DataRequest.QueryRequest r) {
    queryData(r);
  }

  /**
   * Requests other than queries are ignored; queries reach queryData through visitQuery.
   */
  @Override
  public void visitRequest(DataRequest r) {

  }

  @Override
  public void queryData(@NotNull DataRequest.QueryRequest request) {
    submitRequest(request, () -> {
      // A LoadRequest carries bound parameters and the expected column names; any other query runs
      // with neither.
      if (request instanceof JpaConsoleBase.LoadRequest r) {
        return executeQueryInner(request, r.params, r.expectedColumns);
      }
      return executeQueryInner(request, Collections.emptyMap(), Collections.emptyList());
    });
  }

  /**
   * Returns true on success and false after the error has been reported to the auditor. The
   * context pushed here is always polled in the outer finally, pairing beforeStatement with
   * afterStatement.
   */
  private boolean executeQueryInner(DataRequest.QueryRequest request, Map<Object, String> parameters, List<String> expectedColumns) {
    try {
      getRequestContext().statementContext.push(new RawStatementContext(request.query));
      getDataAuditor().beforeStatement(getRequestContext());

      RemoteQuery query = createQuery(request.query);
      try {
        for (Object key : parameters.keySet()) {
          // Number keys bind positional parameters through intValue; every other key is cast to
          // String and binds a named parameter, so a key of another type throws and is reported as
          // an error by the catch below.
          if (key instanceof Number) {
            query.setParameter(((Number)key).intValue(), parameters.get(key));
          } else {
            query.setParameter((String) key, parameters.get(key));
          }
        }

        query.execute();

        RemoteQueryResult queryResult = query.getQueryResult();
        // A null result means the statement returned no rows, so only its update count is
        // reported.
        if (queryResult != null) {
          int total = 0;
          try {
            getDataAuditor().fetchStarted(getRequestContext(), 1);
            total = printResult(request, queryResult, expectedColumns);
          }
          finally {
            // In finally so the auditor always gets a matching fetchFinished, with a total of 0 if
            // printResult throws.
            getDataAuditor().fetchFinished(getRequestContext(), 1, total);
          }
        }
        else {
          getDataAuditor().updateCountReceived(getRequestContext(), query.getUpdateCount());
        }
      }
      finally {
        // Closed in the inner finally so the query is released even when execution or fetching
        // fails; close errors are reported on their own.
        closeQuery(query);
      }
    }
    catch (Exception e) {
      getDataAuditor().error(getRequestContext(), e);
      return false;
    }
    finally {
      getDataAuditor().afterStatement(getRequestContext());
      getRequestContext().statementContext.pollFirst();
    }
    return true;
  }

  protected abstract RemoteQuery createQuery(String query) throws Exception;

  private void closeQuery(RemoteQuery query) {
    if (query != null) {
      try {
        query.close();
      }
      catch (Exception e) {
        getDataAuditor().error(getRequestContext(), e);
      }
    }
  }

  /**
   * Sends one window of rows to the consumer and returns how many rows were delivered.
   */
  private int printResult(DataRequest.QueryRequest request, RemoteQueryResult queryResult, List<String> expectedColumns)
    throws RemoteException {
    DataRequest.Constraints constraints = request.constraints;
    // Every column is declared as Types.OTHER, with the remote type name and class kept alongside
    // it.
    QueryResult.Column[] columns = queryResult.getColumnInfos(constraints.absolutePosition, constraints.limit, ArrayUtilRt.toStringArray(expectedColumns));
    GridColumn[] gridColumns = new GridColumn[columns.length];
    for (int i = 0; i < gridColumns.length; i++) {
      gridColumns[i] = new DataConsumer.Column(i, columns[i].name, Types.OTHER, columns[i].type, columns[i].clazz);
    }
    int rows = queryResult.getSize();
    int offset = DataRequest.getStartIdx(constraints, rows);
    int limit = constraints.limit;

    int count = 0;
    // Starting one below offset makes the first fetched row get index offset, stored as row index
    // offset - 1; for example, offset 1 gives row index 0.
    int rowIndex = offset - 1;

    List<Object> row = new ArrayList<>();

    DataConsumer consumer = getDataConsumer();
    // When the request is itself a consumer, a composite delivers each block to both it and the
    // engine's consumer.
    if (request instanceof DataConsumer) {
      consumer = new DataConsumer.Composite(consumer, (DataConsumer)request);
    }
    consumer.setColumns(getRequestContext(), 1, 1, gridColumns, offset);

    // Block size is a tenth of the limit, at least 1, or 100 when unlimited; a limit of 500 gives
    // blocks of 50, and a limit of 5 gives blocks of 1.
    final int rowsCapacity = (limit > 0) ? Math.max(limit / 10, 1) : 100;
    List<GridRow> rowBlock = new ArrayList<>(rowsCapacity);

    try {
      // Stops after limit rows when limit is positive, otherwise when the result has no more rows.
      while ((limit <= 0 || count < limit) && queryResult.next()) {
        rowIndex++;
        if (rowIndex < offset) continue;
        count++;

        // Result columns are read with 1-based indexes.
        for (int i = 1; i <= gridColumns.length; i++) {
          row.add(queryResult.getObject(i));
        }

        rowBlock.add(DataConsumer.Row.create(rowIndex - 1, ArrayUtil.toObjectArray(row)));

        if (rowBlock.size() == rowsCapacity) {
          consumer.addRows(getRequestContext(), rowBlock);
          // A new list is started rather than clearing the one just handed to the consumer.
          rowBlock = new ArrayList<>(rowsCapacity);
        }

        // The row buffer is reused; its values were already copied into the row's array.
        row.clear();

      }
      // Flushes the last, partly filled block.
      if (!rowBlock.isEmpty()) {
        consumer.addRows(getRequestContext(), rowBlock);
      }
    }
    finally {
      // Reports the full result size from getSize, not the delivered count, and does so even if
      // fetching throws.
      consumer.afterLastRowAdded(getRequestContext(), rows);
    }

    return count;
  }

  @Override
  protected @NotNull AbstractEngine.EngineDataAuditor wrapDataAuditor(@NotNull DataAuditor dataAuditor) {
    // Wrapping makes every reported error go through handleException.
    return new JpaEngineBaseDataAuditor(dataAuditor);
  }

  public static @NotNull Path getTempDirectory(@NotNull Project project) {
    return EelJpaHelperKt.getTempDirectory(project);
  }

  protected static class JpaEngineBaseDataAuditor extends AbstractEngine.EngineDataAuditor {
    public JpaEngineBaseDataAuditor(@NotNull DataAuditor delegate) {
      super(delegate);
    }

    @Override
    protected @NotNull ErrorInfo createErrorInfo(@NotNull Throwable th) {
      return handleException(th);
    }

    /**
     * Walks to the root cause, collecting the distinct non-empty messages of each wrapper in
     * outer-to-inner order.
     */
    protected @NotNull ErrorInfo handleException(@NotNull Throwable e) {
      LOG.debug("An exception occurred during JPA query execution", e);

      Set<String> exceptionMessages = new LinkedHashSet<>();
      Throwable rootCause = e;

      while (rootCause.getCause() != null) {
        ContainerUtil.addIfNotNull(exceptionMessages, StringUtil.nullize(rootCause.getLocalizedMessage()));
        rootCause = rootCause.getCause();
      }

      // Some root-cause kinds give a message at once; an SQL state, for example 42000, is prefixed
      // as "[42000] ".
      if (rootCause instanceof SQLException) {
        String state = ((SQLException)rootCause).getSQLState();
        return SimpleErrorInfo.create((state != null ? "[" + state + "] " : "") + rootCause.getLocalizedMessage());
      }
      else if (rootCause instanceof EOFException && e instanceof RemoteException) {
        return SimpleErrorInfo.create(JpaMessages.message("jpa.console.process.exited"));
      }
      else if (rootCause instanceof IOException || rootCause instanceof UnsupportedOperationException) {
        return SimpleErrorInfo.create(rootCause.getClass().getSimpleName() + ": " + rootCause.getLocalizedMessage());
      }
      else if (rootCause instanceof ExecutionException) {
        return SimpleErrorInfo.create(rootCause.getLocalizedMessage());
      }

      ContainerUtil.addIfNotNull(exceptionMessages, StringUtil.nullize(rootCause.getLocalizedMessage()));

      // The first message, outermost first, that holds a QuerySyntaxException marker yields the
      // text after the marker; one holding "Syntax error" yields the text from that phrase onward.
      for (String s : exceptionMessages) {
        String qseMarker = "QuerySyntaxException:";
        if (s.contains(qseMarker)) {
          s = s.substring(s.indexOf(qseMarker) + qseMarker.length()).trim();
          return SimpleErrorInfo.create(s);
        }
        else if (s.contains("Syntax error")) {
          s = s.substring(s.indexOf("Syntax error")).trim();
          return SimpleErrorInfo.create(s);
        }
      }

      // Otherwise the wrapper messages are joined one per line and followed by the root's
      // toString, with the root's own message removed so it is not printed twice.
      exceptionMessages.remove(rootCause.getLocalizedMessage());
      StringBuilder message = new StringBuilder();
      for (String s : exceptionMessages) {
        message.append(s).append("\n");
      }
      message.append(rootCause);

      return SimpleErrorInfo.create(message.toString());
    }
  }

  /**
   * Prefers the data store linked to the unit's ORM model and otherwise the facet's id;
   * facet.getDataSourceId is evaluated in both cases because orElse takes a value. If the id
   * matches nothing and the project has exactly one data source, that one is used. Returns null
   * without a facet, or when the delegate is not a LocalDataSource.
   */
  protected static @Nullable LocalDataSource findDataSource(Project project, PersistencePackagePointer unitFile) {
    return DumbService.getInstance(project).runReadActionInSmartMode(() -> {
      PersistenceFacet facet = unitFile.getPersistenceFacet();
      if (facet == null) {
        return null;
      }
      String dataSourceId = Optional.ofNullable(unitFile.findElement())
        .map(it -> new JpaOrmUnit(facet, it))
        .map(it -> OrmUtil.INSTANCE.getAssociatedDataStore(project, it))
        .map(it -> it.getId())
        .orElse(facet.getDataSourceId(unitFile));
      DbDataSource dbDataSource = DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
      if (dbDataSource == null) {
        List<DbDataSource> dataSources = DbPsiFacade.getInstance(project).getDataSources();
        if (dataSources.size() == 1) { // fall back to the only data source in the project
          dbDataSource = dataSources.getFirst();
        }
      }
      Object delegate = dbDataSource != null ? dbDataSource.getDelegate() : null;
      return delegate instanceof LocalDataSource localDataSource
             ? localDataSource : null;
    });
  }

  /**
   * Immutable set of inputs for generating a temporary configuration; dataSource may be null.
   */
  protected static class GenerationInfo {
    public final Project project;
    public final PersistenceFacet facet;
    public final PersistencePackage unit;
    public final LocalDataSource dataSource;
    public final Credentials credentials;

    public GenerationInfo(Project project, PersistenceFacet facet, PersistencePackage unit, LocalDataSource dataSource, Credentials credentials) {
      this.project = project;
      this.facet = facet;
      this.unit = unit;
      this.dataSource = dataSource;
      this.credentials = credentials;
    }
  }

  protected void onTemporaryConfigGenerated(@NotNull JpaEngineBase.GenerationInfo info, @NotNull Path file) {
    // The generated file path is printed only in EAP builds that are not headless.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment() && ApplicationManager.getApplication().isEAP()) {
      getDataAuditor().print(getRequestContext(), JpaMessages.message("jpa.console.generated.content.using.file", file));
    }

    var owner = getRequestContext().request.owner;
    // The highlighter is set up only when the request came from a JpaConsoleBase and a data source
    // is known.
    if (owner instanceof JpaConsoleBase cons && info.dataSource != null) {
      cons.initHighlighter(info.dataSource);
    }
  }

  /**
   * Creates the parent directories first, then writes the text as UTF-8 and replaces any earlier
   * content. A failed write is reported, and onTemporaryConfigGenerated still runs in finally.
   */
  protected void writeTemporaryConfigText(@NotNull Path file, @NotNull String text, @NotNull JpaEngineBase.GenerationInfo info) {
    try {
      Files.createDirectories(file.getParent());
      Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }
    catch (IOException ex) {
      getDataAuditor().error(getRequestContext(), ex);
    } finally {
      onTemporaryConfigGenerated(info, file);
    }
  }

  protected @NotNull DataRequest.Context createRequestContext(@NotNull DataRequest request) {
    // Binds this engine, its wrapped auditor and the request into a new context.
    return new DataRequest.Context(this, getDataAuditor(), request, DataRequest.NONE);
  }
}
