// Stand-in for the host's export of logical structure nodes: com.intellij.ide.structureView.logical.impl.mappers.LogicalModelMapperProvider
package com.intellij.ide.structureView.logical.impl.mappers;

import java.util.Map;

/** A node's type and attributes as plain values, for tools that read the logical structure. */
public interface LogicalModelMapperProvider<T> {
  String type(T t);

  Map<String, Object> attributes(T t);
}
