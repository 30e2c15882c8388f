package com.intellij.jpa;

import com.intellij.database.psi.DbPsiFacade;
import com.intellij.jpa.actions.AssignDataSourcesAction;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaConsoleUtils {
  private JpaConsoleUtils() {
  }

  /** A unit that has a data source to run its console on. */
  public static final class UnitWithDataSource {
    private final PersistencePackagePointer myUnit;

    private UnitWithDataSource(@NotNull PersistencePackagePointer unit) {
      myUnit = unit;
    }

    public @NotNull PersistencePackagePointer getPersistencePackage() {
      return myUnit;
    }
  }

  /**
   * Goes on with the unit when it has a data source; otherwise offers to assign one to it, and goes on once one is
   * assigned. The callback gets null when the user cancels.
   */
  public static void suggestCreateOrAssignDatasourceIfNeeded(@NotNull PersistencePackagePointer unit,
                                                             @NotNull Consumer<? super UnitWithDataSource> callback) {
    PersistenceFacet facet = unit.getPersistenceFacet();
    PersistencePackage element = unit.findElement();
    if (facet == null || element == null) {
      callback.accept(null);
      return;
    }
    if (!hasDataSource(facet, unit) &&
        !(AssignDataSourcesAction.showUnitDataSourceMappingDialog(facet, List.of(element)) && hasDataSource(facet, unit))) {
      callback.accept(null);
      return;
    }
    callback.accept(new UnitWithDataSource(unit));
  }

  private static boolean hasDataSource(@NotNull PersistenceFacet facet, @NotNull PersistencePackagePointer unit) {
    @Nullable String id = facet.getDataSourceId(unit);
    return id != null && DbPsiFacade.getInstance(unit.getProject()).findDataSource(id) != null;
  }
}
