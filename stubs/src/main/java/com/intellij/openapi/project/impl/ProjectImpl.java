// Stand-in for the host's project implementation: com.intellij.openapi.project.Project
package com.intellij.openapi.project.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/** A project is a folder with one module, named after the folder. */
public final class ProjectImpl extends ComponentManagerImpl implements Project {
  private final Path myBase;
  private final ModuleImpl myModule;

  private ProjectImpl(Path base) {
    super(PluginManagerCore.Level.PROJECT);
    myBase = base.toAbsolutePath().normalize();
    myModule = new ModuleImpl(this, myBase);
  }

  /** Opens the folder as a project, the plug-in loaded first as the host loads it. */
  public static ProjectImpl open(Path base) {
    PluginManagerCore.loadPlugin();
    return new ProjectImpl(base);
  }

  public Module getModule() {
    return myModule;
  }

  @Override
  public String getName() {
    return myBase.getFileName().toString();
  }

  @Override
  public String getBasePath() {
    return myBase.toString();
  }

  @Override
  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByNioFile(myBase);
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public boolean isOpen() {
    return !isDisposed();
  }

  @Override
  public String toString() {
    return "Project " + getName();
  }
}
