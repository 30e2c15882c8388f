/*
 * Checks the structure and convert commands against the sample and edited copies of it.
 * assertLines only demands that each expected text appear as a line somewhere, so order and extra
 * lines don't matter. Variants copy the sample, move project.iml to shop.iml, edit schema.sql or
 * orm.xml, and then run with --project on the copy.
 */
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
    // Appending "\n" ties each expected text to a line end, so a line that continues past it won't
    // match. The message supplier builds the long failure text only when an assertion fails.
    for (String line : lines) assertTrue(output.contains(line + "\n"), () -> "no line '" + line + "' in\n" + output);
  }

  @Test
  void sampleStructureWithColumnsFromTheDatabase() {
    // Indentation shows nesting: the unit, then its entities, then their attributes, then embedded
    // paths such as address.city with their database column and type. The trailing lines map
    // tables and columns back to the entity and attribute that use them.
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
    // Dropping STATUS from the schema makes status report its mapped name with "(not in the
    // database)". The trailing CUSTOMERS and CITY_NAME arguments ask for the reverse lookups
    // checked in the last two lines.
    Files.writeString(schema, Files.readString(schema).replace(", STATUS VARCHAR(10)", ""));
    assertLines(run(0, "--project", project.toString(), "structure", "CUSTOMERS", "CITY_NAME"),
                "    status maps status (not in the database)",
                "    placedOn maps PLACEDON DATE",
                "table CUSTOMERS -> entity Customer",
                "column CUSTOMERS.CITY_NAME -> attribute Customer.address.city");
  }

  @Test
  void convertOverridesRelationshipAndCreatedClass(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("shop"));
    Files.move(project.resolve("project.iml"), project.resolve("shop.iml"));
    Path orm = project.resolve("src/main/resources/META-INF/orm.xml");
    // The first replacement adds an attribute override for the embedded address; the second
    // appends a whole Invoice entity to orm.xml. This gives convert both an existing class to
    // annotate and a new class to create.
    Files.writeString(orm, Files.readString(orm).replace("</one-to-many>", """
      </one-to-many>
      <embedded name="address">
        <attribute-override name="city"><column name="TOWN"/></attribute-override>
      </embedded>""").replace("</entity-mappings>", """
      <entity class="Invoice">
        <table name="INVOICES"/>
        <attributes>
          <id name="id"><generated-value strategy="IDENTITY"/></id>
          <basic name="state"><enumerated>STRING</enumerated></basic>
          <basic name="issued"><temporal>TIMESTAMP</temporal></basic>
          <many-to-one name="customer" target-entity="Customer"/>
        </attributes>
      </entity>
    </entity-mappings>"""));
    String output = run(0, "--project", project.toString(), "convert");
    // Each changed file opens with a "---" header, followed by removed lines marked "-" and added
    // lines marked "+". The OrderBy pair shows the order-by value from orm.xml replacing the
    // annotation's value in Customer.java.
    assertLines(output,
                "--- src/main/java/com/example/shop/Customer.java",
                "+   @AttributeOverride(name = \"city\", column = @Column(name = \"TOWN\"))",
                "-   @OrderBy(\"placedOn desc\")",
                "+   @OrderBy(\"total desc\")",
                "+   @Column(name = \"AMOUNT\", precision = 10, scale = 2)",
                "--- src/main/java/com/example/shop/Invoice.java",
                "+ @Table(name = \"INVOICES\")",
                "+   @GeneratedValue(strategy = GenerationType.IDENTITY)",
                "+   private Long id;",
                "+   @Enumerated(EnumType.STRING)",
                "+   @Temporal(TemporalType.TIMESTAMP)",
                "+   @ManyToOne",
                "+   private Customer customer;",
                "+     return Objects.hash(id);");
    // Shows that convert writes the new class to disk rather than only printing its diff.
    assertTrue(Files.exists(project.resolve("src/main/java/com/example/shop/Invoice.java")), output);
  }
}
