// Stand-in for the host's language data keys: com.intellij.openapi.actionSystem.LangDataKeys
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

public class LangDataKeys extends CommonDataKeys {
  public static final DataKey<Module> MODULE_CONTEXT = DataKey.create("context.Module");
}
