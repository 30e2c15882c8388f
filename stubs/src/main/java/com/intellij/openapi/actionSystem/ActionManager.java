// Stand-in for the host's action registry: com.intellij.openapi.actionSystem.ActionManager
package com.intellij.openapi.actionSystem;

import com.intellij.database.settings.QueryExecutionSettingsAction;
import com.intellij.ide.plugins.PluginManagerCore;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The actions plugin.xml registers, each created once, with the text, description and shortcut given there. */
public final class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> myActions = new ConcurrentHashMap<>(Map.of(
    "QueryExecution.Settings", new QueryExecutionSettingsAction()));

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  public AnAction getAction(String id) {
    AnAction action = myActions.get(id);
    if (action != null) return action;
    Map<String, String> attributes = PluginManagerCore.getAction(id);
    if (attributes == null) return null;
    try {
      var constructor = Class.forName(attributes.get("class")).getDeclaredConstructor();
      constructor.setAccessible(true);
      action = (AnAction)constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot create action " + id, e);
    }
    if (attributes.containsKey("text")) action.getTemplatePresentation().setText(attributes.get("text"));
    if (attributes.containsKey("description")) action.getTemplatePresentation().setDescription(attributes.get("description"));
    if (attributes.containsKey("keystroke")) action.setShortcutSet(new ShortcutSet(Arrays.asList(attributes.get("keystroke").split(",\\s*"))));
    AnAction previous = myActions.putIfAbsent(id, action);
    return previous != null ? previous : action;
  }
}
