// Stand-in for the database plug-in's database objects as PSI: com.intellij.database.psi.DbElement
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public interface DbElement extends PsiElement, DasObject {
  DbDataSource getDataSource();

  Icon getIcon();
}
