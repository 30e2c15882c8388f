// Stand-in for the host's action registry: com.intellij.openapi.actionSystem.ActionManager
package com.intellij.openapi.actionSystem;

import com.intellij.database.settings.QueryExecutionSettingsAction;
import com.intellij.ide.plugins.PluginManagerCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The actions plugin.xml registers ({@code <action id class text description keystroke>}), each created once; and the host's own. */
public final class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> myActions = new HashMap<>(Map.of("QueryExecution.Settings", new QueryExecutionSettingsAction()));

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  /** The action, or null for an id nothing registers. */
  public synchronized AnAction getAction(String id) {
    Map<String, String> registration = PluginManagerCore.getAction(id);
    if (registration == null) return myActions.get(id);
    AnAction action = myActions.get(id);
    if (action != null) return action;
    try {
      var constructor = Class.forName(registration.get("class")).getDeclaredConstructor();
      constructor.setAccessible(true);
      action = (AnAction)constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create action " + id, e);
    }
    action.getTemplatePresentation().setText(registration.get("text"));
    action.getTemplatePresentation().setDescription(registration.get("description"));
    if (registration.containsKey("keystroke")) action.setShortcutSet(new ShortcutSet(List.of(registration.get("keystroke").split(",\\s*"))));
    AnAction known = myActions.putIfAbsent(id, action);
    return known != null ? known : action;
  }
}
