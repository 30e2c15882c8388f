// Stand-in for the persistence framework's entry point: com.intellij.persistence.PersistenceHelper
package com.intellij.persistence;

import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.persistence.util.PersistenceModelBrowser;

public final class PersistenceHelper {
  private static final PersistenceHelper INSTANCE = new PersistenceHelper();
  private final PersistenceModelBrowser mySharedBrowser = createModelBrowser();

  public static PersistenceHelper getHelper() {
    return INSTANCE;
  }

  /** A browser over every unit of every facet. */
  public PersistenceModelBrowser getSharedModelBrowser() {
    return mySharedBrowser;
  }

  public ManipulatorsRegistry getManipulatorsRegistry() {
    return new ManipulatorsRegistry();
  }

  public PersistenceModelBrowser createModelBrowser() {
    return new PersistenceModelBrowser(role -> true);
  }
}
