// Stand-in for the database plug-in's console providers of persistence frameworks: com.intellij.database.script.PersistenceConsoleProvider
package com.intellij.database.script;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.List;

/** Opens consoles of a persistence framework: for a unit in a data context, or to run a query found in the editor. */
public abstract class PersistenceConsoleProvider {
  public static final ExtensionPointName<PersistenceConsoleProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.database.persistenceConsoleProvider");

  public abstract boolean hasRunners(PsiElement element, Editor editor);

  public abstract List<Runner> getRunners(DataContext dataContext);

  public abstract List<Runner> getRunners(PsiElement element, Editor editor, AnActionEvent event, PsiElement persistentObject);

  /** One way to open a console; it may offer a choice of sub-runners (units, run configurations). */
  public abstract static class Runner {
    public abstract String getDisplayName();

    public abstract Icon getIcon();

    public abstract void run();

    public List<Runner> getSubRunners() {
      return List.of();
    }

    public String getSubRunnersTitle() {
      return null;
    }

    public boolean isDefaultSubRunner() {
      return false;
    }

    public boolean isAlreadyRunning() {
      return false;
    }
  }
}
