// Stand-in for the host's Java process parameters: com.intellij.execution.configurations.SimpleJavaParameters
package com.intellij.execution.configurations;

import com.intellij.util.PathsList;

/**
 * Unlike the host class, keeps no program parameters or JDK.
 */
public class SimpleJavaParameters {
  private final ParametersList myVMParameters = new ParametersList();
  private final PathsList myClassPath = new PathsList();
  private String myMainClass;

  public ParametersList getVMParametersList() {
    return myVMParameters;
  }

  public PathsList getClassPath() {
    return myClassPath;
  }

  public String getMainClass() {
    return myMainClass;
  }

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }
}
