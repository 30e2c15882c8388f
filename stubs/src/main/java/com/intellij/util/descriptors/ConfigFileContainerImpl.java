// Stand-in for the host's descriptor containers: com.intellij.util.descriptors.ConfigFileContainer
package com.intellij.util.descriptors;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The descriptor files of a facet configuration's list; tells its listeners what the list gained or lost. */
final class ConfigFileContainerImpl implements ConfigFileContainer {
  private final Project myProject;
  private final ConfigFileInfoSet myConfiguration;
  private final Map<ConfigFileInfo, ConfigFile> myFiles = new LinkedHashMap<>();
  private final List<ConfigFileListener> myListeners = new ArrayList<>();
  private final Runnable myUpdater = this::update;

  ConfigFileContainerImpl(Project project, ConfigFileInfoSet configuration) {
    myProject = project;
    myConfiguration = configuration;
    update();
    configuration.myListeners.add(myUpdater);
  }

  private void update() {
    List<ConfigFileInfo> infos = myConfiguration.getConfigFileInfos();
    List<ConfigFile> removed = new ArrayList<>();
    List<ConfigFile> added = new ArrayList<>();
    synchronized (myFiles) {
      myFiles.entrySet().removeIf(e -> !infos.contains(e.getKey()) && removed.add(e.getValue()));
      for (ConfigFileInfo info : infos) {
        if (!myFiles.containsKey(info)) added.add(myFiles.computeIfAbsent(info, i -> new ConfigFileImpl(myProject, i)));
      }
    }
    // Listeners hear only of descriptors that joined or left the configuration, never of edits to
    // a descriptor file's text, whereas the platform's container also reports such edits as
    // changes.
    for (ConfigFileListener listener : List.copyOf(myListeners)) {
      removed.forEach(listener::configFileRemoved);
      added.forEach(listener::configFileAdded);
    }
  }

  @Override
  public ConfigFile getConfigFile(ConfigFileMetaData metaData) {
    return getConfigFiles().stream().filter(f -> f.getMetaData() == metaData).findFirst().orElse(null);
  }

  @Override
  public List<ConfigFile> getConfigFiles() {
    synchronized (myFiles) {
      return List.copyOf(myFiles.values());
    }
  }

  @Override
  public ConfigFileInfoSet getConfiguration() {
    return myConfiguration;
  }

  @Override
  public void addListener(ConfigFileListener listener) {
    myListeners.add(listener);
  }

  @Override
  public void dispose() {
    myConfiguration.myListeners.remove(myUpdater);
  }

  private record ConfigFileImpl(Project project, ConfigFileInfo info) implements ConfigFile {
    @Override
    public String getUrl() {
      return info.getUrl();
    }

    @Override
    public VirtualFile getVirtualFile() {
      return VirtualFileManager.getInstance().findFileByUrl(info.getUrl());
    }

    @Override
    public PsiFile getPsiFile() {
      VirtualFile file = getVirtualFile();
      return file == null ? null : PsiManager.getInstance(project).findFile(file);
    }

    @Override
    public XmlFile getXmlFile() {
      return getPsiFile() instanceof XmlFile xml ? xml : null;
    }

    @Override
    public long getModificationCount() {
      PsiFile file = getPsiFile();
      return file == null ? -1 : file.getModificationStamp();
    }

    @Override
    public ConfigFileMetaData getMetaData() {
      return info.getMetaData();
    }

    @Override
    public ConfigFileInfo getInfo() {
      return info;
    }
  }
}
