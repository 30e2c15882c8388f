// Stand-in for the host application: com.intellij.openapi.application.Application
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

/**
 * Few methods; the host interface also declares invokeAndWait.
 */
public interface Application extends ComponentManager {
  void runReadAction(Runnable action);

  <T> T runReadAction(Computable<T> computation);

  void runWriteAction(Runnable action);

  <T> T runWriteAction(Computable<T> computation);

  void invokeLater(Runnable runnable);

  boolean isUnitTestMode();

  boolean isHeadlessEnvironment();

  boolean isEAP();
}
