/*
 * A console for a javax persistence unit, built through newConsole's Builder. A fresh DataBus
 * connects a JpaEngine, given the producing side, to the console, given the consuming side. The
 * console counts as started while its configuration is among the unit's active configurations.
 * Both terminate and dispose disconnect the engine. getActiveConsoles finds open consoles of both
 * kinds through the tab contents whose disposer is a console.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.ui.content.Content;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The console of a javax persistence unit: its engine runs the statements in the unit's query server. */
public class JpaConsole extends JpaConsoleBase {
  protected final JpaEngine myEngine;

  protected JpaConsole(@NotNull PersistencePackagePointer unitFile, @NotNull ConsoleRunConfiguration configuration,
                       @NotNull DataBus bus, @NotNull JpaEngine engine, @Nullable String query) {
    // The title carries the unit's presentable URL, and the language depends on the unit's facet.
    super(unitFile, configuration, bus.consuming(), "JPA Console " + unitFile.getPresentableUrl(), getLanguage(unitFile), query);
    myEngine = engine;
    bus.setProducer(engine);
    // Runs last, once myEngine is set and the engine is the bus's producer.
    initConsole();
  }

  /** The unit's query language: the facet's (HQL for Hibernate), JPQL otherwise. */
  private static @NotNull Language getLanguage(@NotNull PersistencePackagePointer unitFile) {
    PersistenceFacet facet = unitFile.getPersistenceFacet();
    // A missing facet and a facet without a query language both fall back to JPQL.
    Language language = facet == null ? null : facet.getQlLanguage();
    return language != null ? language : JpqlLanguage.JPQL;
  }

  public static @NotNull Builder<JpaConsole> newConsole(@NotNull PersistencePackagePointer unitFile) {
    return new Builder<>(unitFile) {
      @Override
      public JpaConsole build() {
        ConsoleRunConfiguration configuration = myConfiguration != null ? myConfiguration : ConsoleRunConfiguration.newConfiguration(getProject());
        DataBus bus = new DataBus();
        return new JpaConsole(myUnitFile, configuration, bus, new JpaEngine(bus.producing(), myUnitFile, configuration), myQuery);
      }
    };
  }

  /** The consoles open in the project, javax and Jakarta ones. */
  public static @NotNull Iterable<? extends JpaConsoleBase> getActiveConsoles(@NotNull Project project) {
    List<JpaConsoleBase> result = new ArrayList<>();
    for (Content content : getOpenContents(project)) {
      // JpaConsoleAdapter.View makes the console the disposer of its tab; any other tab is
      // skipped.
      if (content.getDisposer() instanceof JpaConsoleBase console) result.add(console);
    }
    return result;
  }

  /**
   * JakartaConsole overrides this to ask JakartaConnectionManager, which changes what isStarted
   * sees.
   */
  protected List<ConsoleRunConfiguration> getActiveConfigurations() {
    return JpaConnectionManager.getInstance(getProject()).getActiveConfigurations(getTarget());
  }

  @Override
  public boolean isStarted() {
    return getActiveConfigurations().contains(getConfiguration());
  }

  /** Stops the unit's query server; the next statement starts it again. */
  @Override
  public void terminate() {
    myEngine.disconnect();
  }

  @Override
  public void dispose() {
    // Closing the console disconnects its engine, exactly as terminate does.
    terminate();
  }
}
