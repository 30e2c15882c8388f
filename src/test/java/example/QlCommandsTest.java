package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The code-insight commands at a place of the sample: resolve, complete, the SQL dialect and the query literal. */
class QlCommandsTest {
  private static final String QUERIES = "src/main/java/com/example/shop/OrderQueries.java";

  @Test
  void dialectFromFacetDataSourceAndFromDriverOnClassPath(@TempDir Path dir) throws Exception {
    assertEquals("FacetJpaSqlDialectDetector: H2\nJavaDependenciesJpaSqlDialectDetector: H2\n", run(0, "sql-dialect", QUERIES, "15:5"));
    Path project = UnitsTest.copySample(dir.resolve("project"));
    Path dataSources = project.resolve(".idea/dataSources.xml");
    Files.writeString(dataSources, Files.readString(dataSources).replaceAll("jdbc:h2:[^<]*", "jdbc:postgresql://localhost/shop"));
    assertEquals("FacetJpaSqlDialectDetector: PostgreSQL\nJavaDependenciesJpaSqlDialectDetector: H2\n",
                 run(0, "--project", project.toString(), "sql-dialect", QUERIES, "15:5"));
  }

  @Test
  void queryLiteralOfVariableIsItsLastAssignment() {
    String output = run(0, "query-literal", QUERIES, "21:27");
    assertTrue(output.startsWith("expression: query\nresolveToLiteral: \"select o from Order o where o.customer.name = :name\"\n"), output);
    assertTrue(run(0, "query-literal", QUERIES, "21:55").endsWith("getChainStart: em\n"));
  }
}
