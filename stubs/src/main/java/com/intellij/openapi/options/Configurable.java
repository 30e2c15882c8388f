// Stand-in for the host's settings pages: com.intellij.openapi.options.Configurable
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
  JComponent createComponent();

  void apply() throws ConfigurationException;

  String getDisplayName();
}
