// Stand-in for the host's settings dialogs: com.intellij.openapi.options.ShowSettingsUtil
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** No one answers dialogs here: a settings dialog is cancelled, nothing is applied. */
public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /** True when the user confirmed the dialog and the settings were applied. */
  public boolean editConfigurable(Project project, @NotNull Configurable configurable) {
    return false;
  }
}
