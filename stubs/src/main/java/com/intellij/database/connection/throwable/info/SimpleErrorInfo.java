// Stand-in for the database plug-in's plain error description: com.intellij.database.connection.throwable.info.SimpleErrorInfo
package com.intellij.database.connection.throwable.info;

public record SimpleErrorInfo(String getMessage) implements ErrorInfo {
  public static SimpleErrorInfo create(String message) {
    return new SimpleErrorInfo(message);
  }
}
