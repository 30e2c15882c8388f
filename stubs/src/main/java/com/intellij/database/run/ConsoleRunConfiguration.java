// Stand-in for the database plug-in's console run configurations: com.intellij.database.run.ConsoleRunConfiguration
package com.intellij.database.run;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import javax.swing.Icon;
import java.util.List;
import java.util.Map;

/** The VM options and environment a console process starts with. */
public final class ConsoleRunConfiguration implements RunConfiguration {
  /** What a console process runs: its JDK, main class and class path, and the last touches to its parameters. */
  public interface RunContext {
    ExtensionPointName<ConsoleRunContextParametersTuner> PARAMETERS_TUNERS =
      ExtensionPointName.create("com.intellij.database.consoleRunContextParametersTuner");

    Sdk getSdk();

    String getMainClassName();

    void collectClassPath(PathsList classPath) throws ExecutionException;

    void tuneParams(Project project, SimpleJavaParameters params);
  }

  public String VM_PARAMETERS;
  public List<String> VM_PARAMETERS_GROUPS;
  public Map<String, String> VM_ENV;
  private final Project myProject;
  private String myName = "";

  private ConsoleRunConfiguration(Project project) {
    myProject = project;
  }

  public static ConsoleRunConfiguration newConfiguration(Project project) {
    return new ConsoleRunConfiguration(project);
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  /** The data sources here have no VM options or environment of their own: nothing to take over. */
  public void setOptionsFromDataSource(LocalDataSource dataSource) {
  }
}
