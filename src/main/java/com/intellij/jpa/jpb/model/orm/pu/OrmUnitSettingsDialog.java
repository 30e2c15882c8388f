package com.intellij.jpa.jpb.model.orm.pu;

/** The settings dialog of an ORM unit. */
public final class OrmUnitSettingsDialog {
  private OrmUnitSettingsDialog() {
  }

  /** The field that gets the focus when the dialog opens. */
  public enum FOCUSED_COMPONENT {
    CONNECTION
  }
}
