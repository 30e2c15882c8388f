// Stand-in for the database plug-in's console class path helpers: com.intellij.database.console.JdbcConsoleRunContext
package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.RemoteServer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathsList;

import java.net.URL;
import java.nio.file.Path;

public final class JdbcConsoleRunContext {
  private JdbcConsoleRunContext() {
  }

  /** The jars of the data source's driver: those module libraries that hold its driver class. */
  public static void addJdbcDrivers(PathsList classPath, LocalDataSource dataSource, Project project, boolean unused) {
    if (dataSource.getDriverClass() == null) return;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      Path jar = ((ModuleImpl)module).findLibraryJar(dataSource.getDriverClass());
      if (jar != null) classPath.add(jar.toString());
    }
  }

  /** The host's utilities a console process needs: its RMI start. */
  public static void addUtilJars(PathsList classPath, boolean unused) {
    addClassJar(classPath, RemoteServer.class, RemoteServer.class.getName());
  }

  /** The database plug-in's remote-object base the console servers build on. */
  public static void addJdbcConsoleJars(PathsList classPath) {
    addClassJar(classPath, JdbcRemoteObject.class, JdbcRemoteObject.class.getName());
  }

  /** The class path root (jar or folder) from which the anchor's class loader loads the named class. */
  public static void addClassJar(PathsList classPath, Class<?> anchor, String className) {
    String resource = className.replace('.', '/') + ".class";
    URL url = anchor.getClassLoader().getResource(resource);
    if (url == null) return;
    String path = url.toString();
    if (path.startsWith("jar:file:")) {
      classPath.add(Path.of(java.net.URI.create(path.substring(4, path.indexOf("!/")))).toString());
    }
    else if (path.startsWith("file:")) {
      Path file = Path.of(java.net.URI.create(path));
      classPath.add(file.toString().substring(0, file.toString().length() - resource.length()));
    }
  }
}
