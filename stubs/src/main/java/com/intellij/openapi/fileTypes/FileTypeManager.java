// Stand-in for the host's file type registry: com.intellij.openapi.fileTypes.FileTypeManager
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** File types by extension: the host's own ones, those the plug-in's plugin.xml declares, and those registered with {@link #registerFileType}. */
public final class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private final Map<String, FileType> myByExtension = new ConcurrentHashMap<>();
  private final List<FileType> myTypes = new ArrayList<>();

  private FileTypeManager() {
    registerFileType(XmlFileType.INSTANCE, "xml", "xsd");
    registerFileType(JavaFileType.INSTANCE, "java");
    registerFileType(org.jetbrains.yaml.YAMLFileType.YML, "yml", "yaml");
    for (Map<String, String> extension : PluginManagerCore.getExtensions("com.intellij.fileType")) {
      try {
        FileType type = (FileType)Class.forName(extension.get("implementationClass")).getField(extension.get("fieldName")).get(null);
        myTypes.add(type);
        registerFileType(type, extension.getOrDefault("extensions", "").split(";"));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot load file type " + extension, e);
      }
    }
  }

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  public void registerFileType(FileType type, String... extensions) {
    for (String extension : extensions) {
      if (!extension.isEmpty()) myByExtension.put(extension, type);
    }
  }

  /** The plug-ins' file type of a language, or null. */
  public LanguageFileType findFileTypeByLanguage(Language language) {
    for (FileType type : myTypes) {
      if (type instanceof LanguageFileType languageType && languageType.getLanguage() == language) return languageType;
    }
    return null;
  }

  public FileType getFileTypeByFileName(String name) {
    // Only the part after the last dot is looked at; the host also matches whole file names and
    // wildcard patterns.
    int dot = name.lastIndexOf('.');
    return dot < 0 ? PlainTextFileType.INSTANCE : getFileTypeByExtension(name.substring(dot + 1));
  }

  public FileType getFileTypeByExtension(String extension) {
    // An unmapped extension gives plain text here; the host returns its unknown file type instead.
    return myByExtension.getOrDefault(extension, PlainTextFileType.INSTANCE);
  }
}
