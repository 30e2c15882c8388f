package com.intellij.jpa.ql.model;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/** A model for a query fragment about one entity, such as an ORDER BY of a relationship: names are its attributes. */
public abstract class ScopeQlModel extends QlModel {
  protected ScopeQlModel(Project project) {
    super(project);
  }

  @Nullable
  public abstract QlEntity getScopeEntity();

  public abstract boolean isEmptyModel();

  @Override
  public QlEntity[] getEntities() {
    QlEntity entity = getScopeEntity();
    return entity == null ? new QlEntity[0] : new QlEntity[]{entity};
  }
}
