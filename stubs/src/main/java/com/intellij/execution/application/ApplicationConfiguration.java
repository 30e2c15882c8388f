// Stand-in for the host's application run configurations: com.intellij.execution.application.ApplicationConfiguration
package com.intellij.execution.application;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.RunConfiguration;

public abstract class ApplicationConfiguration implements RunConfiguration, CommonJavaRunConfigurationParameters {
}
