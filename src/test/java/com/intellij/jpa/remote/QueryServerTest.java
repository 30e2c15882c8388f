/*
 * Each test starts a query server JVM for one persistence API, writes a one-entity unit against a
 * seeded H2 in-memory database, then runs the same checks through the remote interfaces.
 * startServer launches the child on the test class path minus one provider's jars, reads its
 * standard output for the registry port and name, and returns the looked-up stub. The process is
 * kept in a field so it is killed after each test. checkQueries covers an update, entity and
 * scalar selects, a constructor expression and a syntax error.
 */
package com.intellij.jpa.remote;

import com.intellij.execution.rmi.RemoteServer;
import com.intellij.jpa.remote.impl.QueryResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The console's query server, used the way the console uses it: a child JVM started on the server main class, the
 * unit's persistence.xml written under the root it reports, queries run through the remote interfaces.
 */
class QueryServerTest {
  /**
   * Passed to the child both as the com.jetbrains.jpa.root property and as the first class path
   * entry.
   */
  @TempDir Path myRoot;
  private Process myServer;

  @AfterEach
  void stopServer() {
    // The child keeps serving RMI until killed, so it is destroyed whether or not the test passed;
    // a test that failed before starting it leaves the field null.
    if (myServer != null) myServer.destroyForcibly();
  }

  @Test
  void javaxServerUpdatesSelectsAndReportsErrors() throws Exception {
    JpaFacade facade = startServer("com.intellij.jpa.console.RemoteJpaServer", "/org/eclipse/persistence/");
    writeUnit(facade.getPersistenceRoot(), "http://xmlns.jcp.org/xml/ns/persistence", "2.2", "javax", JavaxBook.class);
    checkQueries(facade.createEntityManagerFactory("books").createEntityManager());
  }

  @Test
  void jakartaServerUpdatesSelectsAndReportsErrors() throws Exception {
    JakartaFacadeLookup facade = new JakartaFacadeLookup(
      startServer("com.intellij.javaee.jpa.jakarta.console.v32.server.RemoteJakartaServer", "/org/hibernate/"));
    writeUnit(facade.root(), "https://jakarta.ee/xml/ns/persistence", "3.2", "jakarta", JakartaBook.class);
    checkQueries(facade.facade().createEntityManagerFactory("books").createEntityManager());
  }

  private static void checkQueries(RemoteEntityManager manager) throws Exception {
    RemoteQuery update = manager.createQuery("update Book b set b.title = :title where b.id < 3");
    // The value is given as quoted console text; the rows read later show the title stored without
    // the quotes.
    update.setParameter("title", "'Changed'");
    // An update makes execute return false, with an affected row count instead of a result: ids 1
    // and 2 match id < 3 of the three seeded rows.
    assertFalse(update.execute());
    assertEquals(2, update.getUpdateCount());
    assertNull(update.getQueryResult());
    update.close();

    RemoteQuery select = manager.createQuery("select b from Book b order by b.id");
    assertTrue(select.execute());
    RemoteQueryResult result = select.getQueryResult();
    // Asked for the single select item b, the result lists the entity's attributes as columns.
    QueryResult.Column[] columns = result.getColumnInfos(0, 0, new String[]{"b"});
    assertEquals(List.of("id", "title", "kind"), Arrays.stream(columns).map(c -> c.name).toList());
    assertEquals(3, result.getSize());
    List<String> rows = new ArrayList<>();
    while (result.next()) {
      // getObject is 1-based; the enum column arrives as its constant name.
      rows.add(result.getObject(1) + " " + result.getObject(2) + " " + result.getObject(3));
    }
    assertEquals(List.of("1 Changed NOVEL", "2 Changed POEM", "3 Third NOVEL"), rows);
    select.close();

    // more than nine select items: each column keeps the name the console expects for it
    RemoteQuery wide = manager.createQuery("select b.id, b.title, b.kind, b.id, b.title, b.kind, b.id, b.title, b.kind, b.id, b.title from Book b");
    assertTrue(wide.execute());
    String[] expected = IntStream.range(0, 11).mapToObj(i -> "c" + i).toArray(String[]::new);
    assertEquals(List.of(expected), Arrays.stream(wide.getQueryResult().getColumnInfos(0, 0, expected)).map(c -> c.name).toList());
    wide.close();

    // a constructor expression: the object's state is in final fields
    RemoteQuery titles = manager.createQuery("select new " + Title.class.getName() + "(b.id, b.title) from Book b where b.id = 3");
    assertTrue(titles.execute());
    RemoteQueryResult titleResult = titles.getQueryResult();
    assertEquals(List.of("id", "title"), Arrays.stream(titleResult.getColumnInfos(0, 0, new String[]{"t"})).map(c -> c.name).toList());
    assertTrue(titleResult.next());
    assertEquals("3 Third", titleResult.getObject(1) + " " + titleResult.getObject(2));
    titles.close();

    RuntimeException error = assertThrows(RuntimeException.class, () -> manager.createQuery("selec b from Book b"));
    // The thrown message names the misspelled keyword.
    assertTrue(error.getMessage().contains("selec"), error.getMessage());
    manager.close();
  }

  /** The facade interfaces differ by package only; the jakarta one is reached through the same registry. */
  private record JakartaFacadeLookup(com.intellij.jpa.jakarta.remote.JakartaFacade facade) {
    JakartaFacadeLookup(Remote remote) {
      this((com.intellij.jpa.jakarta.remote.JakartaFacade)remote);
    }

    String root() throws Exception {
      return facade.getPersistenceRoot();
    }
  }

  @SuppressWarnings("unchecked")
  private <T extends Remote> T startServer(String mainClass, String excludedProvider) throws Exception {
    // Entries whose path, with separators turned to slashes so the match also works on Windows,
    // contains the excluded provider's package directory are left off the child's class path.
    String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
      .filter(entry -> !entry.replace(File.separatorChar, '/').contains(excludedProvider))
      .collect(Collectors.joining(File.pathSeparator));
    // Standard error is inherited so server failures appear in the test log, while standard output
    // is read below.
    myServer = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                                  "-Dcom.jetbrains.jpa.root=" + myRoot, "-cp", myRoot + File.pathSeparator + classPath, mainClass)
      .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(myServer.getInputStream()));
    for (String line = out.readLine(); line != null; line = out.readLine()) {
      if (line.startsWith(RemoteServer.PORT_ID_PREFIX)) {
        // After the prefix the line holds port and name separated by a slash, e.g. 4000/abc gives
        // registry port 4000 and lookup name abc.
        String[] portId = line.substring(RemoteServer.PORT_ID_PREFIX.length()).split("/");
        return (T)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(portId[0])).lookup(portId[1]);
      }
    }
    // Reached only if standard output ends without the port line.
    throw new AssertionError("the server did not start");
  }

  private static void writeUnit(String root, String namespace, String version, String prefix, Class<?> entity) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database across connections; the Java string's \\;
    // gives H2 the escaped semicolon between the two INIT statements, and CREATE IF NOT EXISTS
    // with a keyed MERGE let INIT run again without failing or duplicating rows.
    String url = "jdbc:h2:mem:books;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS BOOK(ID INT PRIMARY KEY, TITLE VARCHAR(50), KIND VARCHAR(10))\\;" +
                 "MERGE INTO BOOK KEY(ID) VALUES (1, 'First', 'NOVEL'), (2, 'Second', 'POEM'), (3, 'Third', 'NOVEL')";
    Path file = Path.of(root, "META-INF", "persistence.xml");
    Files.createDirectories(file.getParent());
    // Arguments fill the template in order: namespace, version, version with underscores for the
    // schema file (2.2 gives persistence_2_2.xsd), entity class, property prefix and URL;
    // exclude-unlisted-classes keeps the unit to that one class.
    Files.writeString(file, """
      <persistence xmlns="%1$s" version="%2$s" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
                   xsi:schemaLocation="%1$s %1$s/persistence_%3$s.xsd">
        <persistence-unit name="books" transaction-type="RESOURCE_LOCAL">
          <class>%4$s</class>
          <exclude-unlisted-classes>true</exclude-unlisted-classes>
          <properties>
            <property name="%5$s.persistence.jdbc.driver" value="org.h2.Driver"/>
            <property name="%5$s.persistence.jdbc.url" value="%6$s"/>
          </properties>
        </persistence-unit>
      </persistence>
      """.formatted(namespace, version, version.replace('.', '_'), entity.getName(), prefix, url));
  }

  public enum Kind { NOVEL, POEM }

  public record Title(Integer id, String title) {}

  @javax.persistence.Entity(name = "Book")
  @javax.persistence.Table(name = "BOOK")
  public static class JavaxBook {
    @javax.persistence.Id Integer id;
    String title;
    /**
     * Stored by name, matching the seeded NOVEL and POEM strings.
     */
    @javax.persistence.Enumerated(javax.persistence.EnumType.STRING) Kind kind;
  }

  @jakarta.persistence.Entity(name = "Book")
  @jakarta.persistence.Table(name = "BOOK")
  public static class JakartaBook {
    @jakarta.persistence.Id Integer id;
    String title;
    @jakarta.persistence.Enumerated(jakarta.persistence.EnumType.STRING) Kind kind;
  }
}
