// Stand-in for the host's logical structure children: com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
package com.intellij.ide.structureView.logical;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

/** Gives the children of a logical-structure node of type P. */
public interface LogicalStructureElementsProvider<P, C> {
  ExtensionPointName<LogicalStructureElementsProvider<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.logicalStructureElementsProvider");

  List<C> getElements(P parent);
}
