// Stand-in for the database plug-in's console engine base: com.intellij.database.console.AbstractEngine
package com.intellij.database.console;

import com.intellij.database.DataBus;
import com.intellij.database.connection.throwable.info.ErrorInfo;
import com.intellij.database.connection.throwable.info.SimpleErrorInfo;
import com.intellij.database.datagrid.DataAuditor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.project.Project;

import java.util.function.Supplier;

/**
 * Runs a console's requests one at a time, in the calling thread (the stand-in host has one thread for the user's
 * commands), and sends what they give to the console over the data bus.
 */
public abstract class AbstractEngine {
  private final Project myProject;
  private final DataBus.Producing myBus;
  private DataRequest.Context myContext;

  protected AbstractEngine(Project project, DataBus.Producing bus) {
    myProject = project;
    myBus = bus;
  }

  public Project getProject() {
    return myProject;
  }

  protected void disconnect() {
  }

  public synchronized void submitRequest(DataRequest request, Supplier<Boolean> task) {
    myContext = createRequestContext(request);
    try {
      task.get();
    }
    catch (RuntimeException e) {
      getDataAuditor().error(myContext, e);
    }
    finally {
      myContext = null;
    }
  }

  protected DataRequest.Context createRequestContext(DataRequest request) {
    return new DataRequest.Context(this instanceof DataProducer producer ? producer : null, getDataAuditor(), request, request.constraints);
  }

  public DataRequest.Context getRequestContext() {
    return myContext;
  }

  public EngineDataAuditor getDataAuditor() {
    return wrapDataAuditor(myBus.getDataAuditor());
  }

  public DataConsumer getDataConsumer() {
    return myBus.getDataConsumer();
  }

  protected EngineDataAuditor wrapDataAuditor(DataAuditor auditor) {
    return new EngineDataAuditor(auditor);
  }

  /** Passes everything on, errors turned into the messages the console shows. */
  public static class EngineDataAuditor implements DataAuditor {
    private final DataAuditor myDelegate;

    public EngineDataAuditor(DataAuditor delegate) {
      myDelegate = delegate;
    }

    protected ErrorInfo createErrorInfo(Throwable th) {
      return SimpleErrorInfo.create(String.valueOf(th.getMessage()));
    }

    public void error(DataRequest.Context context, Throwable th) {
      myDelegate.error(context, createErrorInfo(th));
    }

    @Override
    public void error(DataRequest.Context context, ErrorInfo error) {
      myDelegate.error(context, error);
    }

    @Override
    public void beforeStatement(DataRequest.Context context) {
      myDelegate.beforeStatement(context);
    }

    @Override
    public void afterStatement(DataRequest.Context context) {
      myDelegate.afterStatement(context);
    }

    @Override
    public void fetchStarted(DataRequest.Context context, int subQueryIndex) {
      myDelegate.fetchStarted(context, subQueryIndex);
    }

    @Override
    public void fetchFinished(DataRequest.Context context, int subQueryIndex, int count) {
      myDelegate.fetchFinished(context, subQueryIndex, count);
    }

    @Override
    public void updateCountReceived(DataRequest.Context context, int updateCount) {
      myDelegate.updateCountReceived(context, updateCount);
    }

    @Override
    public void print(DataRequest.Context context, String message) {
      myDelegate.print(context, message);
    }
  }
}
