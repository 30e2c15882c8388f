package com.intellij.jpa.ql.model;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** The persistence model a query is resolved against: its entities and their attributes. */
public abstract class QlModel {
  private final Project myProject;

  protected QlModel(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public abstract QlEntity[] getEntities();

  /** What the entities depend on, for caching them. */
  public Object[] getEntitiesCacheDependencies() {
    return new Object[0];
  }

  /** Fixes offered for a name that an entity does not have. */
  public Collection<IntentionAction> getUnresolvedReferenceQuickFixes(QlReferenceExpression referenceExpression, QlEntity entity) {
    return Collections.emptyList();
  }

  /** Offers the columns of a database table; false when the processor stopped. */
  public boolean processInDbTable(@NotNull String tableName, @NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                  @NotNull PsiElement place) {
    return true;
  }

  /** Offers the tables of the database; false when the processor stopped. */
  public boolean processInDbSchema(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state) {
    return true;
  }

  /** The number of positional parameters the query is given, or -1 when not known. */
  public int getParametersCount() {
    return -1;
  }
}
