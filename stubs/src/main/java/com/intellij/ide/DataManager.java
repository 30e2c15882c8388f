// Stand-in for the host's data contexts of components: com.intellij.ide.DataManager
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

/** No component offers data to actions here: a component's context is empty. */
public final class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  public DataContext getDataContext(Component component) {
    return new DataContext() {
      @Override
      public <T> T getData(com.intellij.openapi.actionSystem.DataKey<T> key) {
        return null;
      }
    };
  }
}
