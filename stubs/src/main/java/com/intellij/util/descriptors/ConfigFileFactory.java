// Stand-in for the host's descriptor factory: com.intellij.util.descriptors.ConfigFileFactory
package com.intellij.util.descriptors;

import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigFileFactory {
  public static ConfigFileFactory getInstance() {
    return ApplicationManager.getApplication().getService(ConfigFileFactory.class);
  }

  public ConfigFileInfoSet createConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    return new ConfigFileInfoSet(metaDataProvider);
  }

  public ConfigFileContainer createConfigFileContainer(Project project, ConfigFileMetaDataProvider metaDataProvider, ConfigFileInfoSet configuration) {
    // The metadata provider is ignored in this stub, whereas the platform's factory hands it to
    // the container it builds.
    return new ConfigFileContainerImpl(project, configuration);
  }

  /** Writes the version's file template at the URL (unless a file is there and no new one is asked for). */
  public VirtualFile createFile(Project project, String url, ConfigFileVersion version, boolean forceNew) {
    Path path = Path.of(url.substring(url.indexOf("://") + 3));
    try {
      if (forceNew || !Files.exists(path)) {
        Files.createDirectories(path.getParent());
        Files.writeString(path, FileTemplateManager.getInstance(project).getJ2eeTemplate(version.getTemplateName()).getText());
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
  }
}
