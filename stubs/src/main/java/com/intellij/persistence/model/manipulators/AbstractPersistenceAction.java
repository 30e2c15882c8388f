// Stand-in for the persistence framework's manipulator actions: com.intellij.persistence.model.manipulators.AbstractPersistenceAction
package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/** An action that changes the model through a manipulator. */
public abstract class AbstractPersistenceAction<T> extends PersistenceAction {
  private final T myManipulator;

  protected AbstractPersistenceAction(T manipulator, String text, String description, Icon icon) {
    myManipulator = manipulator;
    getPresentation().setText(text);
    getPresentation().setDescription(description);
    getPresentation().setIcon(icon);
  }

  public T getManipulator() {
    return myManipulator;
  }

  protected abstract PsiElement getTargetElement();

  public abstract void invokeAction(@NotNull Collection<PsiElement> result);

  public abstract void addAffectedElements(@NotNull Collection<PsiElement> affectedElements);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    invokeAction(new ArrayList<>());
  }
}
