// Stand-in for the database plug-in's project data sources: com.intellij.database.psi.DbPsiFacade
package com.intellij.database.psi;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.impl.DbDataSourceImpl;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The data sources the project defines in {@code .idea/dataSources.xml}, read on first use. */
public final class DbPsiFacade {
  private final Project myProject;
  private List<DbDataSource> myDataSources;

  public DbPsiFacade(Project project) {
    myProject = project;
  }

  public static DbPsiFacade getInstance(Project project) {
    return project.getService(DbPsiFacade.class);
  }

  /**
   * Only the project's .idea/dataSources.xml is read here, once, and the list is kept until
   * clearCaches; the plug-in's facade also lists global data sources, which this stub never sees.
   */
  public synchronized List<DbDataSource> getDataSources() {
    if (myDataSources == null) myDataSources = load();
    return myDataSources;
  }

  /** The data sources are read again on next use. */
  public synchronized void clearCaches() {
    myDataSources = null;
  }

  public DbDataSource findDataSource(String uniqueId) {
    for (DbDataSource dataSource : getDataSources()) {
      if (dataSource.getUniqueId().equals(uniqueId)) return dataSource;
    }
    return null;
  }

  private List<DbDataSource> load() {
    List<DbDataSource> result = new ArrayList<>();
    Path file = Path.of(myProject.getBasePath(), ".idea", "dataSources.xml");
    if (!Files.isRegularFile(file)) return result;
    try {
      NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("data-source");
      for (int i = 0; i < tags.getLength(); i++) {
        Element tag = (Element)tags.item(i);
        // Only the uuid, name, URL, driver class and user name are taken from each entry; any
        // other settings in the file, such as driver jars or connection properties, are ignored
        // here.
        LocalDataSource dataSource = new LocalDataSource(tag.getAttribute("uuid"), tag.getAttribute("name"), child(tag, "jdbc-url"),
                                                         child(tag, "jdbc-driver"), child(tag, "user-name"));
        result.add(new DbDataSourceImpl(myProject, dataSource));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read the data sources of " + file, e);
    }
    return List.copyOf(result);
  }

  private static String child(Element tag, String name) {
    NodeList children = tag.getElementsByTagName(name);
    return children.getLength() == 0 ? null : children.item(0).getTextContent().trim();
  }
}
