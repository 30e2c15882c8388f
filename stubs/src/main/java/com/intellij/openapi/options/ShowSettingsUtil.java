// Stand-in for the host's settings dialogs: com.intellij.openapi.options.ShowSettingsUtil
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.persistence.util.UnitSettingMapConfigurable;

import org.jetbrains.annotations.NotNull;

/** A settings dialog takes its values from the answers given in advance; without them it is cancelled, nothing is applied. */
public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /** True when the user confirmed the dialog and the settings were applied. */
  public boolean editConfigurable(Project project, @NotNull Configurable configurable) {
    if (!(configurable instanceof UnitSettingMapConfigurable<?, ?> unitSettings) || !unitSettings.answer()) return false;
    try {
      configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      return false;
    }
  }
}
