// Stand-in for the host's file template registry: com.intellij.ide.fileTemplates.FileTemplateManager
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** J2EE templates are the plug-ins' resources fileTemplates/j2ee/NAME.ft. */
public final class FileTemplateManager {
  private static final FileTemplateManager INSTANCE = new FileTemplateManager();

  /**
   * The project is ignored and one manager is shared; the platform gives each project its own.
   */
  public static @NotNull FileTemplateManager getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public @NotNull FileTemplate getJ2eeTemplate(@NotNull String templateName) {
    try (InputStream stream = FileTemplateManager.class.getClassLoader().getResourceAsStream("fileTemplates/j2ee/" + templateName + ".ft")) {
      if (stream == null) throw new IllegalStateException("Template not found: " + templateName);
      return new FileTemplate(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
