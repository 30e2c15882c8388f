// Stand-in for the host's extension points: com.intellij.openapi.extensions.ExtensionPointName
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginManagerCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Lists the instances of what plugin.xml registers on this extension point, each created once from the class in
 * its {@code implementation} (or {@code implementationClass}, {@code className}) attribute.
 */
public final class ExtensionPointName<T> {
  private final String myName;
  private volatile List<T> myExtensions;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> extensions = myExtensions;
    if (extensions == null) {
      extensions = new ArrayList<>();
      for (Map<String, String> attributes : PluginManagerCore.getExtensions(myName)) {
        String className = attributes.getOrDefault("implementation", attributes.getOrDefault("implementationClass", attributes.get("className")));
        try {
          var constructor = Class.forName(className).getDeclaredConstructor();
          constructor.setAccessible(true);
          extensions.add((T)constructor.newInstance());
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException("cannot create extension " + className + " of " + myName, e);
        }
      }
      myExtensions = extensions = List.copyOf(extensions);
    }
    return extensions;
  }

  public boolean hasAnyExtensions() {
    return !getExtensionList().isEmpty();
  }

  /** The extensions, as {@link #getExtensionList()} (the element class is not known here to make an array of). */
  public List<T> getExtensions() {
    return getExtensionList();
  }

  public void forEachExtensionSafe(Consumer<? super T> consumer) {
    getExtensionList().forEach(consumer);
  }

  /** The registered extensions do not change while the stand-in host runs: there is nothing to tell a listener. */
  public void addChangeListener(Runnable listener, com.intellij.openapi.Disposable parentDisposable) {
  }
}
