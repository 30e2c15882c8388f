// Stand-in for the host's file type registry: com.intellij.openapi.fileTypes.FileTypeManager
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** File types by extension: the host's own ones, and those registered with {@link #registerFileType}. */
public final class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private final Map<String, FileType> myByExtension = new ConcurrentHashMap<>();

  private FileTypeManager() {
    registerFileType(XmlFileType.INSTANCE, "xml", "xsd");
    registerFileType(JavaFileType.INSTANCE, "java");
    registerFileType(org.jetbrains.yaml.YAMLFileType.YML, "yml", "yaml");
  }

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  public void registerFileType(FileType type, String... extensions) {
    for (String extension : extensions) myByExtension.put(extension, type);
  }

  public FileType getFileTypeByFileName(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? PlainTextFileType.INSTANCE : getFileTypeByExtension(name.substring(dot + 1));
  }

  public FileType getFileTypeByExtension(String extension) {
    return myByExtension.getOrDefault(extension, PlainTextFileType.INSTANCE);
  }
}
