// Stand-in for the database plug-in's running statement: com.intellij.database.datagrid.RawStatementContext
package com.intellij.database.datagrid;

public record RawStatementContext(String statement) {
}
