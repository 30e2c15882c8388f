// Stand-in for the database plug-in's resolve targets: com.intellij.database.view.DbViewNavigatableResolveTarget
package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;

/** What a reference to a database object resolves to: it stands for the object in the database view. */
public final class DbViewNavigatableResolveTarget extends PsiElementBase {
  private final DbElement myElement;

  public DbViewNavigatableResolveTarget(DbElement element) {
    myElement = element;
  }

  public DbElement getElement() {
    return myElement;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return myElement.getProject();
  }

  @Override
  public com.intellij.lang.Language getLanguage() {
    return myElement.getLanguage();
  }

  @Override
  public PsiElement getNavigationElement() {
    return myElement;
  }

  @Override
  public String getText() {
    return myElement.getName();
  }

  @Override
  public boolean isValid() {
    return myElement.isValid();
  }

  @Override
  public boolean isPhysical() {
    return false;
  }

  @Override
  public String toString() {
    return "database " + myElement;
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return another == myElement || another instanceof DbViewNavigatableResolveTarget t && t.myElement == myElement;
  }
}
