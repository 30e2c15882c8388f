// Stand-in for the host's logging: com.intellij.openapi.diagnostic.Logger
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

/** Errors and warnings go to stderr with their category; nothing else is logged. */
public class Logger {
  private final String myCategory;

  protected Logger(String category) {
    myCategory = category;
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public void error(String message) {
    System.err.println("ERROR " + myCategory + ": " + message);
  }

  public void error(@NotNull Throwable t) {
    System.err.println("ERROR " + myCategory + ": " + t);
    t.printStackTrace();
  }

  public void warn(@NotNull Throwable t) {
    System.err.println("WARN " + myCategory + ": " + t);
  }

  public void debug(String message, Throwable t) {
  }
}
