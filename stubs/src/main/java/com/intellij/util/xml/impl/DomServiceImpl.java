// Stand-in for the host's DOM service: com.intellij.util.xml.DomService
package com.intellij.util.xml.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;
import com.intellij.util.xml.ModelMerger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class DomServiceImpl extends DomService {
  /** The DOM files of the class among the project's XML files in the scope. */
  @Override
  public <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> clazz, Project project, GlobalSearchScope scope) {
    List<DomFileElement<T>> result = new ArrayList<>();
    // Only files with the extension xml under the project's base directory are found here, by
    // walking the directory tree on each call. IntelliJ looks up candidate files for the DOM class
    // through its DOM file index, over the whole scope and not only files with that extension.
    collect(project.getBaseDir(), clazz, project, scope, result);
    return result;
  }

  private static <T extends DomElement> void collect(VirtualFile file, Class<T> clazz, Project project, GlobalSearchScope scope,
                                                     List<DomFileElement<T>> result) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) collect(child, clazz, project, scope, result);
    }
    else if ("xml".equals(file.getExtension()) && scope.contains(file) && PsiManager.getInstance(project).findFile(file) instanceof XmlFile xml) {
      DomFileElement<T> element = DomManager.getDomManager(project).getFileElement(xml, clazz);
      if (element != null) result.add(element);
    }
  }

  @Override
  public XmlFile getContainingFile(DomElement element) {
    return DomUtil.getFile(element);
  }

  /**
   * Merges DOM models of one interface: lists are concatenated, DOM children merged, a value is the first one that has
   * a value; add methods and setters go to the first model.
   */
  @Override
  public ModelMerger createModelMerger() {
    return new ModelMerger() {
      @SuppressWarnings("unchecked")
      @Override
      public <T> T mergeModels(Class<T> aClass, Collection<? extends T> implementations) {
        List<T> models = new ArrayList<>(new LinkedHashSet<T>(implementations));
        models.removeIf(Objects::isNull);
        if (models.size() <= 1 || !aClass.isInterface()) return models.isEmpty() ? null : models.get(0);
        return (T)Proxy.newProxyInstance(aClass.getClassLoader(), new Class<?>[]{aClass, MergedObject.class}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == MergedObject.class) return models;
          if (method.getDeclaringClass() == Object.class) {
            return switch (method.getName()) {
              case "equals" -> proxy == args[0];
              case "hashCode" -> System.identityHashCode(proxy);
              default -> "Merged" + models;
            };
          }
          if (method.getReturnType() == void.class || method.getName().startsWith("add")) return invoke(method, models.get(0), args);
          List<Object> results = new ArrayList<>();
          for (T model : models) results.add(invoke(method, model, args));
          Class<?> type = method.getReturnType();
          if (List.class.isAssignableFrom(type)) {
            List<Object> all = new ArrayList<>();
            for (Object r : results) if (r != null) all.addAll((List<?>)r);
            return all;
          }
          if (GenericValue.class.isAssignableFrom(type)) {
            return results.stream().filter(r -> r != null && ((GenericValue<?>)r).getValue() != null).findFirst()
              .orElseGet(() -> results.stream().filter(r -> r != null && ((GenericValue<?>)r).getStringValue() != null).findFirst().orElse(results.get(0)));
          }
          if (DomElement.class.isAssignableFrom(type) && type.isInterface()) return mergeModels((Class<Object>)type, results);
          return results.stream().filter(Objects::nonNull).findFirst().orElse(null);
        });
      }
    };
  }

  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
