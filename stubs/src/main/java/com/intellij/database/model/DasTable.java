// Stand-in for the database plug-in's tables: com.intellij.database.model.DasTable
package com.intellij.database.model;

public interface DasTable extends DasObject {
}
