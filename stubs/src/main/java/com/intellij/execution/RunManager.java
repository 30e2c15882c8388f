// Stand-in for the host's run configurations of a project: com.intellij.execution.RunManager
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;

/** The stand-in host keeps no run configurations: a project has none. */
public final class RunManager {
  private RunManager() {
  }

  public static RunManager getInstance(Project project) {
    return project.getService(RunManager.class);
  }

  public List<RunConfiguration> getAllConfigurationsList() {
    return List.of();
  }
}
