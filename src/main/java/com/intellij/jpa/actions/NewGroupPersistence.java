package com.intellij.jpa.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.manipulators.PersistenceAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The "new" actions of the persistence model: a manipulator's create action as an action of the IDE. */
public final class NewGroupPersistence {
  private NewGroupPersistence() {
  }

  /** Runs the action in a write command; nothing when there is none (no manipulator for the object). */
  public static void runAction(Project project, DataContext dataContext, @Nullable PersistenceAction action) {
    if (action == null) return;
    AnActionEvent event = new AnActionEvent(dataContext, action.getPresentation());
    WriteCommandAction.writeCommandAction(project).withName(action.getPresentation().getText()).run(() -> action.actionPerformed(event));
  }

  /** An action that runs the create action, in the given facet or else in the facet its event's context names. */
  public static AnAction createAnAction(Project project, PersistenceAction action, @Nullable PersistenceFacet facet) {
    return new AnAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        action.update(withFacet(e));
        e.getPresentation().setEnabled(action.getPresentation().isEnabled());
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        action.actionPerformed(withFacet(e));
      }

      private AnActionEvent withFacet(AnActionEvent e) {
        if (facet == null) return e;
        return e.withDataContext(com.intellij.openapi.actionSystem.CustomizedDataContext.withSnapshot(
          e.getDataContext(), sink -> sink.set(PersistenceDataKeys.PERSISTENCE_FACET, facet)));
      }
    };
  }
}
