// Stand-in for the database plug-in's columns as PSI: com.intellij.database.psi.DbColumn
package com.intellij.database.psi;

import com.intellij.database.model.DasColumn;

public interface DbColumn extends DbElement, DasColumn {
}
