// Stand-in for the database plug-in's introspected models: com.intellij.database.model.DasModel
package com.intellij.database.model;

import java.util.List;

public interface DasModel {
  List<? extends DasObject> getModelRoots();
}
