// Stand-in for the host's search of subclasses: com.intellij.psi.search.searches.ClassInheritorsSearch
package com.intellij.psi.search.searches;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.java.JavaModel;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The classes in the scope that extend or implement the class: of the module's sources, and, when the scope takes in
 * libraries, of the library jars. A library class is a candidate when its class file names the class or a found
 * inheritor (what the host's index of supertypes tells); each candidate is then checked.
 */
public final class ClassInheritorsSearch {
  private ClassInheritorsSearch() {
  }

  public static Query<PsiClass> search(PsiClass aClass, GlobalSearchScope scope, boolean checkDeep) {
    Set<PsiClass> result = new LinkedHashSet<>(AnnotatedElementsSearch.sourceClasses(aClass.getProject(), scope).stream()
                                                 .filter(c -> c.isInheritor(aClass, checkDeep)).toList());
    if (scope.isSearchInLibraries()) {
      JavaModel model = JavaModel.getInstance(aClass.getProject());
      List<String> names = new ArrayList<>(List.of(aClass.getQualifiedName()));
      for (int i = 0; i < names.size(); i++) {
        byte[] name = names.get(i).replace('.', '/').getBytes(StandardCharsets.UTF_8);
        for (String candidate : classesNaming(model.getModule(), name)) {
          PsiClass found = model.findClass(candidate);
          if (found != null && found.isInheritor(aClass, checkDeep) && JavaPsiFacade.isInScope(found, scope) && result.add(found)
              && checkDeep) {
            names.add(candidate);
          }
        }
      }
    }
    return new CollectionQuery<>(List.copyOf(result));
  }

  public static Query<PsiClass> search(PsiClass aClass, GlobalSearchScope scope, boolean checkDeep, boolean checkInheritance,
                                       boolean includeAnonymous) {
    return search(aClass, scope, checkDeep);
  }

  public static Query<PsiClass> search(PsiClass aClass, boolean checkDeep) {
    return search(aClass, GlobalSearchScope.allScope(aClass.getProject()), checkDeep);
  }

  public static Query<PsiClass> search(PsiClass aClass) {
    return search(aClass, true);
  }

  private static List<String> classesNaming(ModuleImpl module, byte[] internalName) {
    List<String> result = new ArrayList<>();
    for (ModuleImpl.LibraryJar library : module.getLibraries()) {
      try (ZipFile jar = new ZipFile(library.jar().toFile())) {
        for (ZipEntry entry : java.util.Collections.list(jar.entries())) {
          String path = entry.getName();
          if (!path.endsWith(".class") || path.contains("-") || path.startsWith("META-INF/")) continue;
          try (InputStream in = jar.getInputStream(entry)) {
            if (contains(in.readAllBytes(), internalName)) result.add(path.substring(0, path.length() - 6).replace('/', '.'));
          }
        }
      }
      catch (IOException e) {
        // an unreadable jar holds no inheritors
      }
    }
    return result;
  }

  private static boolean contains(byte[] bytes, byte[] part) {
    outer:
    for (int i = 0; i + part.length <= bytes.length; i++) {
      for (int j = 0; j < part.length; j++) if (bytes[i + j] != part[j]) continue outer;
      return true;
    }
    return false;
  }
}
