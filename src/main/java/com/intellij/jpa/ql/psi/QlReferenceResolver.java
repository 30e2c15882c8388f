package com.intellij.jpa.ql.psi;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.impl.QlReferenceImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

/** Finds what a query name may denote (an application service): hands the candidates to a processor. */
public abstract class QlReferenceResolver {
  public static QlReferenceResolver getInstance() {
    return ApplicationManager.getApplication().getService(QlReferenceResolver.class);
  }

  public abstract void processResolveVariants(QlReferenceImpl qlReference, @NotNull QlModel model, @NotNull PsiScopeProcessor processor);
}
