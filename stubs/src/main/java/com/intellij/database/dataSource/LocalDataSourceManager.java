// Stand-in for the database plug-in's store of the project's data sources: com.intellij.database.dataSource.LocalDataSourceManager
package com.intellij.database.dataSource;

import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Adds a data source to the project's {@code .idea/dataSources.xml}, written at once. */
public final class LocalDataSourceManager {
  private static final String EMPTY = """
    <?xml version="1.0" encoding="UTF-8"?>
    <project version="4">
      <component name="DataSourceManagerImpl" format="xml" multifile-model="true">
      </component>
    </project>
    """;
  private final Project myProject;

  public LocalDataSourceManager(Project project) {
    myProject = project;
  }

  public static LocalDataSourceManager getInstance(Project project) {
    return project.getService(LocalDataSourceManager.class);
  }

  /**
   * This stub writes the new tag into the project's dataSources.xml as soon as it is called. The
   * plug-in's manager keeps its data sources in memory and leaves writing the file to the
   * platform's project save.
   */
  public void addDataSource(LocalDataSource dataSource) {
    Path file = Path.of(myProject.getBasePath(), ".idea", "dataSources.xml");
    StringBuilder tag = new StringBuilder("    <data-source source=\"LOCAL\" name=\"" + escape(dataSource.getName()) + "\" uuid=\"" +
                                          dataSource.getUniqueId() + "\">\n");
    child(tag, "jdbc-driver", dataSource.getDriverClass());
    child(tag, "jdbc-url", dataSource.getUrl());
    child(tag, "user-name", dataSource.getUsername());
    tag.append("    </data-source>\n");
    try {
      String text = Files.isRegularFile(file) ? Files.readString(file) : EMPTY;
      int end = text.lastIndexOf('\n', text.lastIndexOf("</component>")) + 1;
      Files.createDirectories(file.getParent());
      Files.writeString(file, text.substring(0, end) + tag + text.substring(end));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    DbPsiFacade.getInstance(myProject).clearCaches();
  }

  private static void child(StringBuilder tag, String name, String value) {
    if (value != null) tag.append("      <").append(name).append('>').append(escape(value)).append("</").append(name).append(">\n");
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
