// Stand-in for the host's javax/jakarta flavour of the Java EE APIs: com.intellij.javaee.utils.JavaeeType
package com.intellij.javaee.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiElement;

public enum JavaeeType {
  JAVAX("javax."), JAKARTA("jakarta.");

  public final String pkg;

  JavaeeType(String pkg) {
    this.pkg = pkg;
  }

  /** The flavour the module's libraries provide for the class: jakarta when present, else javax when present, else jakarta. */
  public static JavaeeType discover(Module module, JavaeeClass javaeeClass) {
    if (module instanceof ModuleImpl impl && !impl.hasLibraryClass(javaeeClass.jakarta()) && impl.hasLibraryClass(javaeeClass.javax())) {
      return JAVAX;
    }
    return JAKARTA;
  }

  public static JavaeeType discover(Project project, JavaeeClass javaeeClass) {
    return discover(project instanceof ProjectImpl impl ? impl.getModule() : null, javaeeClass);
  }

  public static JavaeeType discover(PsiElement element, JavaeeClass javaeeClass) {
    return element == null ? JAKARTA : discover(element.getProject(), javaeeClass);
  }
}
