// Stand-in for the database plug-in's request handler: com.intellij.database.datagrid.DataProducer
package com.intellij.database.datagrid;

/** Runs the requests that come over the data bus. */
public interface DataProducer {
  void visitQuery(DataRequest.QueryRequest request);

  void visitRequest(DataRequest request);

  void queryData(DataRequest.QueryRequest request);

  default void processRequest(DataRequest request) {
    if (request instanceof DataRequest.QueryRequest query) visitQuery(query);
    else visitRequest(request);
  }
}
