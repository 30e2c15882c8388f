package com.intellij.jpa.jpb.model.action;

import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.openapi.actionSystem.DataKey;

/** What the ORM structure view hands to actions: the unit a selected node belongs to, and a selected unit node itself. */
public final class StructureKeys {
  public static final DataKey<OrmUnit> ORM_UNIT = DataKey.create("jpb.orm.unit");
  public static final DataKey<OrmUnit> ORM_UNIT_EXPLICIT = DataKey.create("jpb.orm.unit.explicit");

  private StructureKeys() {
  }
}
