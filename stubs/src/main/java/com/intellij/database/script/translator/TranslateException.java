// Stand-in for the database plug-in's statement translation failures: com.intellij.database.script.translator.TranslateException
package com.intellij.database.script.translator;

public class TranslateException extends Exception {
  public TranslateException(String message) {
    super(message);
  }
}
