// Stand-in for the host's module implementation: com.intellij.openapi.module.Module
package com.intellij.openapi.module.impl;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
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
    // Always the folder name plus .iml under the folder, whereas the host keeps the file the
    // module was loaded from.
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
    return findLibraryJar(className) != null;
  }

  /** The library jar that holds the class, or null. */
  public Path findLibraryJar(String className) {
    String entry = className.replace('.', '/') + ".class";
    for (LibraryJar library : getLibraries()) {
      if (MavenLibraries.hasEntry(library.jar(), entry)) return library.jar();
    }
    return null;
  }

  /**
   * The module's output folder ({@code target/classes}) with its Java sources compiled into it against its libraries,
   * as the IDE's build does before a run; sources older than the output are not compiled again.
   */
  public synchronized Path getCompiledOutput() {
    Path output = myBase.resolve("target/classes");
    try {
      List<Path> sources;
      Path sourceRoot = myBase.resolve("src/main/java");
      if (!Files.isDirectory(sourceRoot)) return output;
      try (Stream<Path> walk = Files.walk(sourceRoot)) {
        sources = walk.filter(p -> p.toString().endsWith(".java")).toList();
      }
      Path stamp = output.resolve(".stand-in-build");
      FileTime built = Files.exists(stamp) ? Files.getLastModifiedTime(stamp) : null;
      boolean upToDate = built != null;
      for (Path source : sources) {
        upToDate = upToDate && Files.getLastModifiedTime(source).compareTo(built) <= 0;
      }
      if (upToDate || sources.isEmpty()) return output;
      Files.createDirectories(output);
      String classPath = getLibraries().stream().map(l -> l.jar().toString()).collect(Collectors.joining(File.pathSeparator));
      List<String> args = new ArrayList<>(List.of("-d", output.toString(), "-cp", classPath, "-proc:none", "-nowarn"));
      sources.forEach(s -> args.add(s.toString()));
      ByteArrayOutputStream errors = new ByteArrayOutputStream();
      if (ToolProvider.getSystemJavaCompiler().run(null, null, errors, args.toArray(String[]::new)) != 0) {
        throw new IllegalStateException("the sources of " + getName() + " do not compile:\n" + errors);
      }
      Files.writeString(stamp, "");
    }
    catch (IOException e) {
      throw new IllegalStateException("cannot build " + myBase, e);
    }
    return output;
  }

  @Override
  public String getName() {
    // Taken from the folder, whereas in the host a module's name comes from the project model.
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
