// Stand-in for the host's semantic provider contributors (extension point semContributor): com.intellij.semantic.SemContributor
package com.intellij.semantic;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public abstract class SemContributor {
  public static final ExtensionPointName<SemContributor> EP_NAME = ExtensionPointName.create("com.intellij.semContributor");

  protected boolean isAvailable(Project project) {
    return true;
  }

  public abstract void registerSemProviders(SemRegistrar registrar, Project project);
}
