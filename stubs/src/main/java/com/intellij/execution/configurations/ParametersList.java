// Stand-in for the host's command-line parameters: com.intellij.execution.configurations.ParametersList
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  /** Adds the parameters of a command-line string, split at white space. */
  public void addParametersString(String parameters) {
    Arrays.stream(parameters.trim().split("\\s+")).filter(p -> !p.isEmpty()).forEach(myParameters::add);
  }

  public List<String> getList() {
    return List.copyOf(myParameters);
  }
}
