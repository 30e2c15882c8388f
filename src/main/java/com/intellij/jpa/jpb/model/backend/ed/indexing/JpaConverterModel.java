/*
 * Wraps a converter class found by JpaConverterService.
 */
package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.Nullable;

/** An attribute converter class ({@code @Converter}). */
public final class JpaConverterModel {
  private final PsiClass myTypeClass;

  JpaConverterModel(PsiClass typeClass) {
    myTypeClass = typeClass;
  }

  public @Nullable PsiClass getTypeClass() {
    // Returns null once the class is invalidated, for example after its file is deleted, so
    // callers must check the result.
    return myTypeClass != null && myTypeClass.isValid() ? myTypeClass : null;
  }
}
