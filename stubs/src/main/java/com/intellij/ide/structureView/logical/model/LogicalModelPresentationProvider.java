// Stand-in for the host's logical structure node presentations: com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider
package com.intellij.ide.structureView.logical.model;

import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment;
import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Name, icon and styled text of the logical-structure nodes of a model type. */
public abstract class LogicalModelPresentationProvider<T> {
  public static final ExtensionPointName<LogicalModelPresentationProvider<?>> EP_NAME =
    ExtensionPointName.create("com.intellij.logicalModelPresentationProvider");

  public abstract String getName(T t);

  public abstract Icon getIcon(T t);

  public String getTypeName(T t) {
    return null;
  }

  /** The node's text in styled pieces; empty: the name alone. */
  public List<ColoredFragment> getColoredText(T t) {
    return List.of();
  }

  /** A click on the fragment at the index; completes with whether it was handled. */
  public CompletableFuture<Boolean> handleClick(T t, int fragmentIndex) {
    return CompletableFuture.completedFuture(false);
  }
}
