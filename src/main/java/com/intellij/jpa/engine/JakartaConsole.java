/*
 * Builds consoles for Jakarta Persistence units. newConsole returns a Builder whose build wires a
 * fresh DataBus between a JakartaEngine, which gets the producing side, and a JakartaConsole,
 * which passes the bus on to the JpaConsole constructor. Beyond that, it changes only where the
 * started check looks: getActiveConfigurations asks JakartaConnectionManager instead of
 * JpaConnectionManager.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The console of a Jakarta Persistence unit: the server for the unit's Jakarta Persistence version runs its statements. */
public class JakartaConsole extends JpaConsole {
  protected JakartaConsole(@NotNull PersistencePackagePointer unitFile, @NotNull ConsoleRunConfiguration configuration,
                           @NotNull DataBus bus, @NotNull JakartaEngine engine, @Nullable String query) {
    super(unitFile, configuration, bus, engine, query);
  }

  public static @NotNull Builder<JpaConsole> newConsole(@NotNull PersistencePackagePointer unitFile) {
    return new Builder<>(unitFile) {
      @Override
      public JpaConsole build() {
        // When no configuration was set on the builder, a new one for the project is used.
        ConsoleRunConfiguration configuration = myConfiguration != null ? myConfiguration : ConsoleRunConfiguration.newConfiguration(getProject());
        // Each console gets its own bus, so one engine's results reach only its own console.
        DataBus bus = new DataBus();
        return new JakartaConsole(myUnitFile, configuration, bus, new JakartaEngine(bus.producing(), myUnitFile, configuration), myQuery);
      }
    };
  }

  @Override
  protected List<ConsoleRunConfiguration> getActiveConfigurations() {
    return JakartaConnectionManager.getInstance(getProject()).getActiveConfigurations(getTarget());
  }
}
