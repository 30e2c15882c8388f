/*
 * Runs inspect on a query file and on Java sources with query strings, and runs fix to apply a
 * quick fix. inspect prints one line:column, severity and message per problem and exits 1 when
 * there are any. The bundled sample's single error, nickname at 3:40, serves as the baseline
 * before and after the facet fix.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static example.UnitsTest.copySample;
import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The query-language inspection through {@code inspect} and {@code fix}: query files and queries in Java strings. */
class QlInspectionTest {
  private static final String QUERIES = "src/main/resources/queries/shop.ql";

  @Test
  void sampleQueriesResolveAgainstTheUnit() {
    assertEquals("3:40 ERROR Can't resolve symbol 'nickname'\n", run(1, "inspect", QUERIES));
  }

  @Test
  void wrongQueriesAreReported(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    Path java = project.resolve("src/main/java/com/example/shop/OrderQueries.java");
    Files.writeString(java, Files.readString(java).replace("order by c.name", "order by c.nam"));
    Files.writeString(project.resolve(QUERIES), """
      select o from Order o join fetch o.customer c where c.address.city in ('Oslo', ?1) and o.total between 1 and 2 order by o.placedOn;
      select c.name, count(o) from Customer c, in(c.orders) o where c.orders is not empty group by c.name having count(o) > 1;
      select case when o.total > 1 then 'big' else 'small' end from Order o where exists (select c from Customer c where c = o.customer);
      delete from Order k where k.total is null; insert into Customer (name) values ('A'), ('B'); update Order o set o.total = o.total + 1;
      select o from Order o where o.customer.name = 5;
      select a from Address a;
      select o from Order o where o.id = ?0;
      select o from Order o, Customer o;
      select o from Order o where o.total
      """);
    assertEquals("""
      5:47 ERROR Type mismatch: string expected
      6:15 ERROR Class 'Address' is not an entity
      7:36 ERROR Query parameters are numbered starting with 1
      8:21 ERROR Duplicate identifier
      8:33 ERROR Duplicate identifier
      9:29 ERROR Type mismatch: boolean expected
      """, run(1, "--project", project.toString(), "inspect", QUERIES));
    // The Java file is given as an absolute path. The error is placed at the broken path's
    // position inside the Java source.
    assertEquals("15:64 ERROR Can't resolve symbol 'nam'\n", run(1, "--project", project.toString(), "inspect", java.toString()));
  }

  @Test
  void addJpaFacetFix(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("shop"));
    // Without project.iml there is no JPA facet, so entity names stop resolving and inspect offers
    // the facet fix.
    Files.delete(project.resolve("project.iml"));
    assertTrue(run(1, "--project", project.toString(), "inspect", QUERIES).startsWith(
      "1:15 ERROR Can't resolve symbol 'Order'\n  fix: Add JPA facet to module shop\n"));
    // fix takes the file, the problem's line and the fix's text, and prints the diff of the module
    // file it writes.
    String output = run(0, "--project", project.toString(), "fix", QUERIES, "1", "Add JPA facet to module shop");
    assertTrue(output.startsWith("--- shop.iml\n") && output.contains("+     <facet name=\"JPA\" type=\"jpa\">"), output);
    assertTrue(run(0, "--project", project.toString(), "units").startsWith("module shop: JPA facet\n"));
    // Once the facet exists, the report is back to the baseline.
    assertEquals("3:40 ERROR Can't resolve symbol 'nickname'\n", run(1, "--project", project.toString(), "inspect", QUERIES));
  }
}
