// Stand-in for the host's background highlighting: com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;

/** Highlighting runs on request here (the inspection runner), so there is no background pass to restart. */
public class DaemonCodeAnalyzer {
  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzer.class);
  }

  public void restart(Object reason) {
  }
}
