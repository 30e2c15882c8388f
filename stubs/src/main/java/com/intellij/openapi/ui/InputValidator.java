// Stand-in for the host's input checks of dialogs: com.intellij.openapi.ui.InputValidator
package com.intellij.openapi.ui;

public interface InputValidator {
  boolean checkInput(String inputString);

  boolean canClose(String inputString);
}
