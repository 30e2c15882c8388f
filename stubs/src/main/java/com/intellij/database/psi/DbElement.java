// Stand-in for the database plug-in's database objects as PSI: com.intellij.database.psi.DbElement
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import javax.swing.Icon;

public interface DbElement extends PsiNamedElement, DasObject {
  DbDataSource getDataSource();

  Icon getIcon();

  /** Offers the object's children, such as a table's columns, to a processor; false when it stopped. */
  default boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    for (PsiElement child : getChildren()) {
      if (!processor.execute(child, state)) return false;
    }
    return true;
  }
}
