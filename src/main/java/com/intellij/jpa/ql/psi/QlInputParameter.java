package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** {@code :name}, {@code ?1} or {@code ?}. */
public interface QlInputParameter extends QlExpression {
  /** The digits of a positional parameter. */
  @Nullable PsiElement getNumber();
}
