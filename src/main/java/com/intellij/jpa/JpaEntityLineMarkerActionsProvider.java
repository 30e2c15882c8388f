package com.intellij.jpa;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Adds actions to the popups of the JPA gutter icons: of an entity class, of a persistent attribute. */
public interface JpaEntityLineMarkerActionsProvider {
  ExtensionPointName<JpaEntityLineMarkerActionsProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.entityLineMarkerActionsProvider");

  List<AnAction> getEntityActions(SmartPsiElementPointer<PsiElement> entityClass);

  List<AnAction> getAttributeActions(SmartPsiElementPointer<PsiElement> member, SmartPsiElementPointer<PsiElement> identifier,
                                     @Nullable PersistentAttribute attribute);
}
