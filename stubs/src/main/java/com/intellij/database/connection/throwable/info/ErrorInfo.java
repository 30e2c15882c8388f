// Stand-in for the database plug-in's error descriptions: com.intellij.database.connection.throwable.info.ErrorInfo
package com.intellij.database.connection.throwable.info;

public interface ErrorInfo {
  String getMessage();
}
