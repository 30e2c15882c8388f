// Stand-in for the host's inspection manager: com.intellij.codeInspection.InspectionManager
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class InspectionManager {
  private final Project myProject;

  public InspectionManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull InspectionManager getInstance(@NotNull Project project) {
    return new InspectionManager(project);
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
