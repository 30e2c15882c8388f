// Stand-in for the YAML plug-in's file type: org.jetbrains.yaml.YAMLFileType
package org.jetbrains.yaml;

import com.intellij.openapi.fileTypes.LanguageFileType;

/** YAML files, {@code .yml} and {@code .yaml}. */
public final class YAMLFileType extends LanguageFileType {
  public static final YAMLFileType YML = new YAMLFileType();

  private YAMLFileType() {
    super(YAMLLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "YAML";
  }

  @Override
  public String getDefaultExtension() {
    return "yml";
  }
}
