// Stand-in for the host's module implementation: com.intellij.openapi.module.Module
package com.intellij.openapi.module.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * The module of a Maven-laid-out folder: source roots {@code src/main/java}, resource roots {@code src/main/resources},
 * test roots under {@code src/test}, and the jars that Maven resolves for its {@code pom.xml}.
 */
public final class ModuleImpl extends ComponentManagerImpl implements Module {
  public record LibraryJar(String groupId, String artifactId, String version, Path jar) {
    public String coordinates() {
      return groupId + ":" + artifactId;
    }
  }

  private final Project myProject;
  private final Path myBase;
  private List<LibraryJar> myLibraries;

  public ModuleImpl(Project project, Path base) {
    super(PluginManagerCore.Level.MODULE);
    myProject = project;
    myBase = base;
  }

  public Path getBase() {
    return myBase;
  }

  /** The module's own file, where the IDE keeps its facets. */
  public Path getModuleFile() {
    return myBase.resolve(getName() + ".iml");
  }

  public List<VirtualFile> getRoots(String... relativePaths) {
    return Stream.of(relativePaths).map(p -> LocalFileSystem.getInstance().findFileByNioFile(myBase.resolve(p)))
      .filter(Objects::nonNull).toList();
  }

  public List<VirtualFile> getSourceRoots(boolean includingTests) {
    List<VirtualFile> roots = new ArrayList<>(getRoots("src/main/java", "src/main/resources"));
    if (includingTests) roots.addAll(getRoots("src/test/java", "src/test/resources"));
    return roots;
  }

  public synchronized List<LibraryJar> getLibraries() {
    if (myLibraries == null) {
      try {
        myLibraries = MavenLibraries.resolve(myBase);
      }
      catch (IOException e) {
        throw new IllegalStateException("cannot resolve the libraries of " + myBase, e);
      }
    }
    return myLibraries;
  }

  public boolean hasLibraryClass(String className) {
    String entry = className.replace('.', '/') + ".class";
    for (LibraryJar library : getLibraries()) {
      if (MavenLibraries.hasEntry(library.jar(), entry)) return true;
    }
    return false;
  }

  @Override
  public String getName() {
    return myBase.getFileName().toString();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public GlobalSearchScope getModuleScope() {
    return GlobalSearchScope.moduleScope(this);
  }

  @Override
  public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this, includeTests);
  }

  @Override
  public String toString() {
    return "Module " + getName();
  }
}
