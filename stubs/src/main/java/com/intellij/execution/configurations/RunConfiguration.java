// Stand-in for the host's run configurations: com.intellij.execution.configurations.RunConfiguration
package com.intellij.execution.configurations;

import javax.swing.Icon;

public interface RunConfiguration {
  String getName();

  Icon getIcon();
}
