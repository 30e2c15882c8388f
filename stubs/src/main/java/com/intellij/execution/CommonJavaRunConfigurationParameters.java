// Stand-in for the host's Java run configuration options: com.intellij.execution.CommonJavaRunConfigurationParameters
package com.intellij.execution;

import java.util.Map;

public interface CommonJavaRunConfigurationParameters {
  String getVMParameters();

  Map<String, String> getEnvs();
}
