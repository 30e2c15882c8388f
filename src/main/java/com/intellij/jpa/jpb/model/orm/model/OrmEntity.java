package com.intellij.jpa.jpb.model.orm.model;

import com.intellij.psi.PsiElement;

/** An entity of an ORM unit. */
public interface OrmEntity {
  /** The class (or other element) that declares the entity. */
  PsiElement getNavigationElement();
}
