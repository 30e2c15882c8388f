package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists the units of one ORM framework in a project. */
public abstract class OrmUnitsProvider {
  public static final ExtensionPointName<OrmUnitsProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpa.ormUnitsProvider");
  public static final Companion Companion = new Companion();

  public abstract @NotNull OrmFramework getOrmFramework();

  public abstract @NotNull List<? extends OrmUnit> getUnits(@NotNull Project project);

  public static final class Companion {
    private Companion() {
    }

    /** The provider registered for the framework, or null. */
    public @Nullable OrmUnitsProvider getForFramework(@NotNull OrmFramework framework) {
      for (OrmUnitsProvider provider : EP_NAME.getExtensionList()) {
        if (provider.getOrmFramework() == framework) return provider;
      }
      return null;
    }
  }
}
