// Stand-in for the host's application access: com.intellij.openapi.application.ApplicationManager
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.util.Computable;

/**
 * One application per JVM. Read and write actions and {@code invokeLater} run inline: the stand-in host has one thread
 * doing the user's commands.
 */
public final class ApplicationManager {
  private static final Application APPLICATION = new ApplicationImpl();

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return APPLICATION;
  }

  private static final class ApplicationImpl extends ComponentManagerImpl implements Application {
    ApplicationImpl() {
      super(PluginManagerCore.Level.APP);
    }

    @Override
    public void runReadAction(Runnable action) {
      action.run();
    }

    @Override
    public <T> T runReadAction(Computable<T> computation) {
      return computation.compute();
    }

    @Override
    public void runWriteAction(Runnable action) {
      action.run();
    }

    @Override
    public <T> T runWriteAction(Computable<T> computation) {
      return computation.compute();
    }

    @Override
    public void invokeLater(Runnable runnable) {
      runnable.run();
    }

    @Override
    public boolean isUnitTestMode() {
      return false;
    }

    @Override
    public boolean isHeadlessEnvironment() {
      return java.awt.GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isEAP() {
      return false;
    }
  }
}
