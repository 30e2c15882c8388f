/*
 * Drives resolve, complete, sql-dialect and query-literal at line:column positions in the sample's
 * Java and XML files, then checks the whole output or its tail. resolve prints the reference with
 * an arrow to its target, and exits 1 when it does not resolve. complete prints a header ending in
 * a colon, then one indented candidate per line. Tests that need different source copy the sample,
 * edit it, and pass --project.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The code-insight commands at a place of the sample: resolve, complete, the SQL dialect and the query literal. */
class QlCommandsTest {
  private static final String QUERIES = "src/main/java/com/example/shop/OrderQueries.java";

  @Test
  void aliasPathInInjectedQueryResolvesAndCompletes() {
    String repository = "src/main/java/com/example/shop/CustomerRepository.java";
    // Position 11:51 lies inside a query string. The output names both where the JPQL is injected
    // (11:11) and the field the path leads to.
    assertEquals("reference 'name' in JPQL injected in CustomerRepository.java:11:11\n  -> field com.example.shop.Customer.name at Customer.java:17:3\n",
                 run(0, "resolve", repository, "11:51"));
    // Since the header directly precedes "name" at the end, name is the only candidate at 11:52.
    assertTrue(run(0, "complete", repository, "11:52").endsWith("JPQL injected in CustomerRepository.java:11:11:\n  name\n"));
  }

  @Test
  void orderByNamesResolveToTheTargetEntitysAttributes() {
    String customer = "src/main/java/com/example/shop/Customer.java";
    // 24:14 sits in the OrderBy value of Customer.orders. The names there resolve against
    // PurchaseOrder, the relationship's target, not against Customer.
    assertTrue(run(0, "resolve", customer, "24:14").endsWith("  -> field com.example.shop.PurchaseOrder.placedOn at PurchaseOrder.java:22:3\n"));
    assertTrue(run(0, "complete", customer, "24:14").endsWith(":\n  placedOn\n"));
    // The same rule holds for the order-by text in orm.xml.
    assertTrue(run(0, "resolve", "src/main/resources/META-INF/orm.xml", "17:20").endsWith("  -> field com.example.shop.PurchaseOrder.total at PurchaseOrder.java:24:3\n"));
  }

  @Test
  void repositoryMethodNameCompletesPropertyKeywordAndOrderBy(@TempDir Path dir) throws Exception {
    Path project = UnitsTest.copySample(dir.resolve("project"));
    String repository = "src/main/java/com/example/shop/CustomerRepository.java";
    Path file = project.resolve(repository);
    Files.writeString(file, Files.readString(file).replace("\n}", "\n  List<Customer> findByNa;\n  List<Customer> findByName;\n  List<Customer> findByNameOrderByNa;\n}"));
    // After findByNa, property names with their keyword suffixes are offered.
    String property = run(0, "--project", project.toString(), "complete", repository, "13:26");
    assertTrue(property.contains("  findByName\n") && property.contains("  findByNameIgnoreCase\n") && property.contains("  findByNameBetween\n"), property);
    // After the full property findByName, the next keyword (And, OrderBy) is offered.
    String keyword = run(0, "--project", project.toString(), "complete", repository, "14:28");
    assertTrue(keyword.contains("  findByNameAndAddress\n") && keyword.contains("  findByNameOrderById\n"), keyword);
    String orderBy = run(0, "--project", project.toString(), "complete", repository, "15:37");
    assertEquals(Set.of("  findByNameOrderByName", "  findByNameOrderByNameAsc", "  findByNameOrderByNameDesc"),
                 Set.copyOf(List.of(orderBy.split("\n")).subList(1, 4)), orderBy);
  }

  @Test
  void dialectFromFacetDataSourceAndFromDriverOnClassPath(@TempDir Path dir) throws Exception {
    // The two detectors answer separately: one from the facet's data source URL, one from the
    // driver on the class path. Changing only the URL therefore moves only the first answer to
    // PostgreSQL.
    assertEquals("FacetJpaSqlDialectDetector: H2\nJavaDependenciesJpaSqlDialectDetector: H2\n", run(0, "sql-dialect", QUERIES, "15:5"));
    Path project = UnitsTest.copySample(dir.resolve("project"));
    Path dataSources = project.resolve(".idea/dataSources.xml");
    // The regex replaces the whole H2 URL up to the next '<', which is the end of the XML element
    // text.
    Files.writeString(dataSources, Files.readString(dataSources).replaceAll("jdbc:h2:[^<]*", "jdbc:postgresql://localhost/shop"));
    assertEquals("FacetJpaSqlDialectDetector: PostgreSQL\nJavaDependenciesJpaSqlDialectDetector: H2\n",
                 run(0, "--project", project.toString(), "sql-dialect", QUERIES, "15:5"));
  }

  @Test
  void queryLiteralOfVariableIsItsLastAssignment() {
    String output = run(0, "query-literal", QUERIES, "21:27");
    assertTrue(output.startsWith("expression: query\nresolveToLiteral: \"select o from Order o where o.customer.name = :name\"\n"), output);
    // 21:55 lies further along the call chain, and getChainStart reports the createQuery call that
    // begins it.
    assertTrue(run(0, "query-literal", QUERIES, "21:55").endsWith("getChainStart: em.createQuery(query, PurchaseOrder.class)\n"));
  }

  @Test
  void queryParameterResolvesThroughTheQueryVariable(@TempDir Path dir) throws Exception {
    assertEquals("reference 'name' in OrderQueries.java\n  -> PsiLiteralExpression:\"select o from Order o where o.customer.name = :name\" at OrderQueries.java:20:13\n",
                 run(0, "resolve", QUERIES, "21:71"));
    assertTrue(run(0, "complete", QUERIES, "21:71").endsWith(":\n  name\n"));
    Path project = UnitsTest.copySample(dir.resolve("project"));
    Path file = project.resolve(QUERIES);
    // After renaming the parameter to "nome", no :nome exists in the query, so resolve exits 1.
    Files.writeString(file, Files.readString(file).replace("(\"name\", name)", "(\"nome\", name)"));
    assertTrue(run(1, "--project", project.toString(), "resolve", QUERIES, "21:71").endsWith("  does not resolve\n"));
  }
}
