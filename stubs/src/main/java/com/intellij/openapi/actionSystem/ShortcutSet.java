// Stand-in for the host's keyboard shortcut sets: com.intellij.openapi.actionSystem.ShortcutSet
package com.intellij.openapi.actionSystem;

import java.util.List;

/** The keystrokes of an action, as written in plugin.xml (e.g. "control ENTER"). */
public record ShortcutSet(List<String> keystrokes) {
  public static final ShortcutSet EMPTY = new ShortcutSet(List.of());
}
