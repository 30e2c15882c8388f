// Stand-in for the database plug-in's tables as PSI: com.intellij.database.psi.DbTable
package com.intellij.database.psi;

import com.intellij.database.model.DasTable;

public interface DbTable extends DbElement, DasTable {
}
