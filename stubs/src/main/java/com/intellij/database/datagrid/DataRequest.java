// Stand-in for the database plug-in's console requests: com.intellij.database.datagrid.DataRequest
package com.intellij.database.datagrid;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/** A request of a console to its engine, with the page of rows it wants. */
public class DataRequest {
  /** Whoever sent the request: a console. */
  public interface Owner {
  }

  /** The page of rows: from the absolute position, at most {@code limit} rows (none: no limit). */
  public static final class Constraints {
    public final int absolutePosition;
    public final int limit;

    Constraints(int absolutePosition, int limit) {
      this.absolutePosition = absolutePosition;
      this.limit = limit;
    }
  }

  public static final Constraints NONE = new Constraints(0, -1);

  public final Owner owner;
  public final Constraints constraints;

  protected DataRequest(Owner owner, Constraints constraints) {
    this.owner = owner;
    this.constraints = constraints;
  }

  protected static Constraints newConstraints(int absolutePosition, int pageSize, int unused, int unused2, int unused3) {
    return new Constraints(absolutePosition, pageSize);
  }

  /** The 1-based number of the first row of the page in a result of {@code rows} rows. */
  public static int getStartIdx(Constraints constraints, int rows) {
    return Math.max(0, Math.min(constraints.absolutePosition, rows)) + 1;
  }

  /** A statement to run, with its bind parameters by name or position. */
  public static class QueryRequest extends DataRequest {
    public final String query;
    public final Map<Object, String> params;

    public QueryRequest(Owner owner, String query, Constraints constraints, Map<Object, String> params) {
      super(owner, constraints);
      this.query = query;
      this.params = params;
    }
  }

  /** The state of a request while its engine runs it. */
  public static final class Context {
    public final DataProducer producer;
    public final DataAuditor auditor;
    public final DataRequest request;
    public final Constraints constraints;
    public final Deque<RawStatementContext> statementContext = new ArrayDeque<>();

    public Context(DataProducer producer, DataAuditor auditor, DataRequest request, Constraints constraints) {
      this.producer = producer;
      this.auditor = auditor;
      this.request = request;
      this.constraints = constraints;
    }
  }
}
