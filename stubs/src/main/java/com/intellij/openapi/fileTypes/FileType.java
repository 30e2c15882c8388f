// Stand-in for the host's file types: com.intellij.openapi.fileTypes.FileType
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  String getDefaultExtension();
}
