// Stand-in for the host's failed-edit exception: com.intellij.util.IncorrectOperationException
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException() {
  }

  public IncorrectOperationException(String message) {
    super(message);
  }
}
