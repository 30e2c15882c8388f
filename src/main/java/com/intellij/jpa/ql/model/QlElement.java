package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/** An element of the persistence model that a query name can denote. */
public abstract class QlElement {
  /** The name a query uses for the element. */
  public abstract String getPersistenceElementName();

  /** The source element that declares it, if any. */
  @Nullable
  public abstract PsiElement getPsiElement();

  /** Its Java type. */
  @Nullable
  public abstract PsiType getPsiType();

  @Nullable
  public Icon getIcon() {
    return null;
  }

  @Override
  public String toString() {
    return getPersistenceElementName();
  }
}
