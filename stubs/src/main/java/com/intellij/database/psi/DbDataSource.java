// Stand-in for the database plug-in's data sources as PSI: com.intellij.database.psi.DbDataSource
package com.intellij.database.psi;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasModel;

public interface DbDataSource extends DbElement, DasDataSource {
  DasModel getModel();

  LocalDataSource getDelegate();
}
