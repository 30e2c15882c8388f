// Stand-in for the host's common data keys: com.intellij.openapi.actionSystem.CommonDataKeys
package com.intellij.openapi.actionSystem;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

public class CommonDataKeys {
  public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");
  public static final DataKey<Navigatable> NAVIGATABLE = DataKey.create("Navigatable");
}
