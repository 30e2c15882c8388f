/*
 * Plugs the Jakarta Persistence console into the generic JPA console provider. The provider is
 * offered only for modules whose libraries contain jakarta.persistence.EntityManager. It creates a
 * runner that opens an interactive console for a unit once a data source is available, and a query
 * runner that builds a console preloaded with query text.
 */
package com.intellij.jpa;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.engine.EelJpaHelperKt;
import com.intellij.jpa.engine.JakartaConsole;
import com.intellij.jpa.engine.JpaConsoleBase;
import com.intellij.jpa.engine.QlScriptModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JakartaConsoleProvider extends JpaConsoleProvider {
  @Override
  protected @NotNull MyRunner createRunner(Project project, PersistencePackagePointer unitFile) {
    return new JakartaRunner(project, unitFile);
  }

  @Override
  protected MyQueryRunner createQueryRunner(Module module,
                                            List<PersistencePackagePointer> units,
                                            QlScriptModel model,
                                            Editor editor,
                                            AnActionEvent e) {
    return new JakartaQueryRunner(module.getProject(), units, model, editor, e);
  }

  @Override
  protected boolean isAvailable(Module module) {
    // Detection is by class name in the module's libraries, so the javax-based API alone does not
    // enable this provider.
    return JavaLibraryUtil.hasLibraryClass(module, "jakarta.persistence.EntityManager");
  }

  public static class JakartaRunner extends MyRunner {
    /**
     * Kept for the data-source suggestion and the console availability check in runInner.
     */
    private final PersistencePackagePointer myUnitFile;

    public JakartaRunner(Project project, PersistencePackagePointer unitFile) {
      super(project, unitFile);
      myUnitFile = unitFile;
    }

    @Override
    protected void runInner(final @NotNull ConsoleRunConfiguration configuration) {
      // The callback receives the chosen data source. null stops without opening anything, and so
      // does a false result from canRunPersistenceConsole.
      JpaConsoleUtils.suggestCreateOrAssignDatasourceIfNeeded(
        myUnitFile,
        dataSource -> {
          if (dataSource == null) return;
          if (!EelJpaHelperKt.canRunPersistenceConsole(getProject(), myUnitFile)) return;
          // The console is built from the data source's persistence package, not directly from
          // myUnitFile, and is shown at once.
          JakartaConsole.newConsole(dataSource.getPersistencePackage())
            .withRunConfiguration(configuration)
            .build()
            .showConsole(true);
        }
      );
    }
  }

  public static class JakartaQueryRunner extends MyQueryRunner {
    public JakartaQueryRunner(Project project, List<? extends PersistencePackagePointer> units, QlScriptModel model, Editor editor, AnActionEvent e) {
      super(project, units, model, editor, e);
    }

    @Override
    protected JpaConsoleBase createConsole(@NotNull PersistencePackagePointer unit, @NotNull ConsoleRunConfiguration configuration, String queryText) {
      return JakartaConsole
        .newConsole(unit)
        .withRunConfiguration(configuration)
        .withQuery(queryText)
        .build();
    }
  }
}
