// Stand-in for the host's "create class" dialog: com.intellij.codeInsight.intention.impl.CreateClassDialog
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

/** No one answers a dialog here: showing it leaves it unconfirmed. */
public class CreateClassDialog {
  private final String myClassName;

  public CreateClassDialog(Project project, String title, String targetClassName, String targetPackageName, CreateClassKind kind,
                           boolean classNameEditable, Module defaultModule) {
    myClassName = targetClassName;
  }

  protected String getHelpId() {
    return null;
  }

  public void show() {
  }

  public boolean isOK() {
    return false;
  }

  public PsiDirectory getTargetDirectory() {
    return null;
  }

  public String getClassName() {
    return myClassName;
  }
}
