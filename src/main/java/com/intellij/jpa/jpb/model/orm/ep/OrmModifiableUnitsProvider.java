package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit;
import com.intellij.jpa.jpb.model.orm.pu.OrmUnitSettingsDialog;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Units provider whose units the user can edit. */
public abstract class OrmModifiableUnitsProvider extends OrmUnitsProvider {
  /** Lets the user edit the unit's settings, then runs the callback. */
  public abstract void modifyUnit(@NotNull OrmModifiableUnit unit, @Nullable OrmUnitSettingsDialog.FOCUSED_COMPONENT focused,
                                  @NotNull Supplier<?> callback);
}
