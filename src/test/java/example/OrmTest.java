package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static example.UnitsTest.copySample;
import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The ORM commands through the stand-in host: the ORM structure of the sample and of variants of it. */
class OrmTest {
  private static void assertLines(String output, String... lines) {
    for (String line : lines) assertTrue(output.contains(line + "\n"), () -> "no line '" + line + "' in\n" + output);
  }

  @Test
  void sampleStructureWithColumnsFromTheDatabase() {
    assertLines(run(0, "structure"),
                "ORM unit project:shop, data source shop",
                "  config file persistence.xml",
                "  entity Order table ORDERS id id",
                "    total maps AMOUNT DECIMAL(10,2)",
                "    customer Customer",
                "    id maps ID BIGINT | BaseEntity",
                "  entity Customer table CUSTOMERS id id",
                "    orders PurchaseOrder",
                "      address.city maps CITY_NAME CHARACTER VARYING(100)",
                "  embeddable Address",
                "table ORDERS -> entity Order",
                "column ORDERS.AMOUNT -> attribute Order.total");
  }

  @Test
  void columnMissingFromTheDatabaseAndColumnOfAnEmbeddedAttribute(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("shop"));
    Files.move(project.resolve("project.iml"), project.resolve("shop.iml"));
    Path schema = project.resolve("src/main/resources/schema.sql");
    Files.writeString(schema, Files.readString(schema).replace(", STATUS VARCHAR(10)", ""));
    assertLines(run(0, "--project", project.toString(), "structure", "CUSTOMERS", "CITY_NAME"),
                "    status maps status (not in the database)",
                "    placedOn maps PLACEDON DATE",
                "table CUSTOMERS -> entity Customer",
                "column CUSTOMERS.CITY_NAME -> attribute Customer.address.city");
  }
}
