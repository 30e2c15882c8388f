// Stand-in for the database plug-in's names of object kinds: com.intellij.database.psi.DbPresentationCore
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;

import java.util.Locale;

public final class DbPresentationCore {
  private DbPresentationCore() {
  }

  public static String getPresentableName(ObjectKind kind, Dbms dbms) {
    return kind.name().toLowerCase(Locale.ROOT);
  }
}
