// Stand-in for the database plug-in's model objects: com.intellij.database.model.DasObject
package com.intellij.database.model;

public interface DasObject {
  String getName();

  ObjectKind getKind();

  DasObject getDasParent();
}
