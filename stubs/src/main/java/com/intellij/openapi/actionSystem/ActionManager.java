// Stand-in for the host's action registry: com.intellij.openapi.actionSystem.ActionManager
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginManagerCore;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The actions plugin.xml registers ({@code <action id class text>}), each created once. */
public final class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> myActions = new HashMap<>();

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  public synchronized @Nullable AnAction getAction(String id) {
    Map<String, String> registration = PluginManagerCore.getAction(id);
    if (registration == null) return null;
    return myActions.computeIfAbsent(id, k -> {
      try {
        var constructor = Class.forName(registration.get("class")).getDeclaredConstructor();
        constructor.setAccessible(true);
        AnAction action = (AnAction)constructor.newInstance();
        action.getTemplatePresentation().setText(registration.get("text"));
        return action;
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create action " + id, e);
      }
    });
  }
}
