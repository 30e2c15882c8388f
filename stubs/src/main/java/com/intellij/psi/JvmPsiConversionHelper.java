// Stand-in for the host's JVM-to-PSI conversion: com.intellij.psi.JvmPsiConversionHelper
package com.intellij.psi;

import com.intellij.lang.jvm.JvmMethod;
import com.intellij.openapi.project.Project;

/** The JVM declarations here are the Java PSI itself. */
public final class JvmPsiConversionHelper {
  private static final JvmPsiConversionHelper INSTANCE = new JvmPsiConversionHelper();

  public static JvmPsiConversionHelper getInstance(Project project) {
    return INSTANCE;
  }

  public PsiMethod convertMethod(JvmMethod method) {
    return (PsiMethod)method;
  }
}
