// Stand-in for the host's library lookups: com.intellij.java.library.JavaLibraryUtil
package com.intellij.java.library;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.util.Collection;

/** Answers from the module's Maven libraries: their coordinates ("group:artifact") and the classes in their jars. */
public final class JavaLibraryUtil {
  private JavaLibraryUtil() {
  }

  public static boolean hasLibraryClass(Module module, String classFqn) {
    // Only a ModuleImpl is accepted here: any other Module fails the cast with a
    // ClassCastException, where IntelliJ takes any module.
    return module != null && ((ModuleImpl)module).hasLibraryClass(classFqn);
  }

  public static boolean hasLibraryClass(Project project, String classFqn) {
    // Only the one module that the project gives is checked, where IntelliJ searches the libraries
    // of the whole project.
    return project != null && hasLibraryClass(((ProjectImpl)project).getModule(), classFqn);
  }

  public static boolean hasLibraryJar(Module module, String mavenCoords) {
    return module != null && ((ModuleImpl)module).getLibraries().stream().anyMatch(l -> l.coordinates().equals(mavenCoords));
  }

  public static boolean hasLibraryJar(Project project, String mavenCoords) {
    return project != null && hasLibraryJar(((ProjectImpl)project).getModule(), mavenCoords);
  }

  public static boolean hasAnyLibraryJar(Module module, Collection<String> mavenCoords) {
    return mavenCoords.stream().anyMatch(coords -> hasLibraryJar(module, coords));
  }

  public static boolean hasAnyLibraryJar(Project project, Collection<String> mavenCoords) {
    return mavenCoords.stream().anyMatch(coords -> hasLibraryJar(project, coords));
  }
}
