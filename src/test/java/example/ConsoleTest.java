/*
 * Drives the console commands through ValidateTest.run and checks their text output: echoed
 * queries, affected-row counts, tab-separated rows and error lines. The leading number passed to
 * run is 1 where the output carries an error and 0 otherwise. The last test builds a javax copy of
 * the sample project and runs the same kind of select against it.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The JPA console through the stand-in host: a query server per unit in a child JVM, run on the sample's H2 database. */
class ConsoleTest {
  @Test
  void sampleUnitInsertsUpdatesSelectsWithParameterAndShowsErrors() {
    // Each parameter argument follows the query it binds, written as :name='value'.
    String output = run(1, "console", "shop",
                        "insert into Customer (id, version, name) values (3, 0, :n)", ":n='Carol'",
                        "update Customer c set c.name = :name where c.id = 2", ":name='Bobby'",
                        "select c from Customer c where c.id = :id", ":id=2",
                        "select c.nope from Customer c");
    assertTrue(output.contains("> insert into Customer (id, version, name) values (3, 0, :n)\n1 row affected\n"), output);
    assertTrue(output.contains("> update Customer c set c.name = :name where c.id = 2\n1 row affected\n"), output);
    // Embedded attributes appear as dotted columns, and the select runs after the update, so
    // customer 2 shows Bobby; an absent street prints null.
    assertTrue(output.contains("id\tversion\tname\taddress.street\taddress.city\n2\t0\tBobby\tnull\tShelbyville\n1 row\n"), output);
    assertTrue(output.contains("> select c.nope from Customer c\n[error] ") && output.contains("Could not resolve attribute 'nope'"), output);
  }

  @Test
  void ormToolWindowOpensTheConsoleOfItsUnit() {
    String output = run(0, "console", "--from-orm-unit", "shop", "select o.id, o.total from Order o order by o.id");
    // Scalar select items keep their query text as column headers.
    assertTrue(output.contains("o.id\to.total\n10\t25.50\n11\t8.00\n2 rows\n"), output);
  }

  @Test
  void injectedQueryRunsInConsole() {
    // The line:column position picks the query inside the source file; the echoed text shows which
    // query ran.
    String output = run(0, "run-query", "src/main/java/com/example/shop/Customer.java", "15:55", ":name='Alice'");
    assertTrue(output.contains("> select c from Customer c where c.name = :name\nid\tversion\tname\taddress.street\taddress.city\n" +
                               "1\t0\tAlice\tMain Street 1\tSpringfield\n1 row\n"), output);
  }

  /** A javax copy of the sample (javax.persistence 2.2, Hibernate 5.6) opens through the javax console provider. */
  @Test
  void javaxCopySelects(@TempDir Path dir) throws IOException {
    Path project = UnitsTest.copySample(dir.resolve("project"));
    Files.delete(project.resolve("src/main/java/com/example/shop/CustomerRepository.java"));
    Files.delete(project.resolve("src/main/resources/META-INF/orm.xml"));
    try (var sources = Files.list(project.resolve("src/main/java/com/example/shop"))) {
      // Every source of the shop package moves from the jakarta to the javax persistence package.
      for (Path source : sources.toList()) Files.writeString(source, Files.readString(source).replace("jakarta.persistence", "javax.persistence"));
    }
    Path pom = project.resolve("pom.xml");
    // DOTALL lets .* span lines, so the whole dependencies block is replaced in one go.
    Files.writeString(pom, Pattern.compile("<dependencies>.*</dependencies>", Pattern.DOTALL).matcher(Files.readString(pom)).replaceFirst("""
      <dependencies>
          <dependency><groupId>javax.persistence</groupId><artifactId>javax.persistence-api</artifactId><version>2.2</version></dependency>
          <dependency><groupId>org.hibernate</groupId><artifactId>hibernate-core</artifactId><version>5.6.15.Final</version></dependency>
          <dependency><groupId>com.h2database</groupId><artifactId>h2</artifactId><version>2.3.232</version></dependency>
        </dependencies>"""));
    Path descriptor = project.resolve("src/main/resources/META-INF/persistence.xml");
    // The descriptor switches namespace, version and JDBC property prefix, and loses every line
    // mentioning mapping-file, as orm.xml was deleted above.
    Files.writeString(descriptor, Files.readString(descriptor).replaceAll("https://jakarta.ee/xml/ns/persistence[^\\s\"]*", "http://xmlns.jcp.org/xml/ns/persistence")
      .replace("version=\"3.0\"", "version=\"2.2\"").replace("jakarta.persistence.jdbc", "javax.persistence.jdbc").replaceAll(".*mapping-file.*\n", ""));
    String output = run(0, "--project", project.toString(), "console", "shop", "select c from Customer c where c.id = 2");
    assertTrue(output.contains("id\tversion\tname\taddress.street\taddress.city\n2\t0\tBob\tnull\tShelbyville\n1 row\n"), output);
  }
}
