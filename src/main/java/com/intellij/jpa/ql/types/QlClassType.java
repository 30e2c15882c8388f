/*
 * Wraps a PsiClass as a query type named by its qualified name. Equality and hashing go by the
 * class alone, not by the name.
 */
package com.intellij.jpa.ql.types;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

/** The type of an entity, embeddable, enum or other Java class. */
public class QlClassType extends QlType {
  private final PsiClass myTargetClass;

  public QlClassType(@NotNull PsiClass targetClass) {
    // String.valueOf turns a null qualified name into the text "null" instead of failing.
    super(String.valueOf(targetClass.getQualifiedName()));
    myTargetClass = targetClass;
  }

  @NotNull
  public PsiClass getTargetClass() {
    return myTargetClass;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof QlClassType type && myTargetClass.equals(type.myTargetClass);
  }

  @Override
  public int hashCode() {
    return myTargetClass.hashCode();
  }
}
