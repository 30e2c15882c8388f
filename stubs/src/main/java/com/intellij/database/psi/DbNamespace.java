// Stand-in for the database plug-in's catalogs and schemas as PSI: com.intellij.database.psi.DbNamespace
package com.intellij.database.psi;

public interface DbNamespace extends DbElement {
}
