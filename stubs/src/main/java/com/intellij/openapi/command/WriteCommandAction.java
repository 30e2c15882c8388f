// Stand-in for the host's undoable write commands: com.intellij.openapi.command.WriteCommandAction
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

/** A named write action; there is no undo here, so the name only labels it. */
public final class WriteCommandAction {
  private final Project myProject;
  private String myName;

  private WriteCommandAction(Project project) {
    myProject = project;
  }

  public static WriteCommandAction writeCommandAction(Project project) {
    return new WriteCommandAction(project);
  }

  public static void runWriteCommandAction(Project project, String name, String groupId, Runnable action, com.intellij.psi.PsiFile... files) {
    writeCommandAction(project).withName(name).run(action);
  }

  public WriteCommandAction withName(String name) {
    myName = name;
    return this;
  }

  public void run(Runnable action) {
    ApplicationManager.getApplication().runWriteAction(action);
  }
}
