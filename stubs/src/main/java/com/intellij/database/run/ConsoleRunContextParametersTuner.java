// Stand-in for the database plug-in's console parameter extensions: com.intellij.database.run.ConsoleRunContextParametersTuner
package com.intellij.database.run;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.project.Project;

public interface ConsoleRunContextParametersTuner {
  void tuneParams(Project project, LocalDataSource dataSource, SimpleJavaParameters params);
}
