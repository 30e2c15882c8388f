/*
 * Checks inspect, fix, validate-build, assign-datasources, resolve, complete and fetch-cascade
 * through ValidateTest.run, comparing their text output. Tests that change files first copy the
 * sample with copySample and pass the copy with --project; calls without it run on the default
 * project, which no test here edits. Problems print as line:column, severity and message, with
 * each offered fix indented beneath, and fix prints a diff of the files it changed. The leading
 * number passed to run is 1 when problems are reported, 2 when an argument is rejected, and 0
 * otherwise.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static example.UnitsTest.copySample;
import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** {@code inspect} and {@code fix} through the stand-in host: the inspections plugin.xml registers, run over one file. */
class InspectionsTest {
  private static final String COUPON = "src/main/java/com/example/shop/Coupon.java";
  private static final String PERSISTENCE_XML = "src/main/resources/META-INF/persistence.xml";

  @Test
  void entityMistakesAreReportedAndTheIdFixApplied(@TempDir Path dir) throws IOException {
    assertEquals("""
      8:14 ERROR Persistent entity 'Coupon' should have an ID attribute
        fix: Add ID attribute
      12:10 ERROR The attribute should be of a collection or map type
      12:19 ERROR The persistent property has no setter of its type
      16:18 ERROR Cannot resolve column 'PERCENT'
        fix: Refresh data source 'shop'
      """, run(1, "inspect", COUPON));
    Path project = copySample(dir.resolve("project"));
    // Fix arguments are file, line and the fix's exact text; the diff shows the added import,
    // field and setter.
    String output = run(0, "--project", project.toString(), "fix", COUPON, "8", "Add ID attribute");
    assertTrue(output.contains("""
        import jakarta.persistence.OneToMany;
      + import jakarta.persistence.Id;
      """), output);
    // \s keeps the space after + on the blank added line, which a text block would otherwise strip
    // as trailing whitespace.
    assertTrue(output.contains("""
        public class Coupon {
      +   @Id
      +   private Long id;
      +\s
          private Customer owner;
      """), output);
    assertTrue(output.contains("+   public void setId(Long id) {\n+     this.id = id;\n"), output);
    // Customer.java in the fixed copy still has no problems.
    assertEquals("no problems\n", run(0, "--project", project.toString(), "inspect", "src/main/java/com/example/shop/Customer.java"));
  }

  @Test
  void persistenceXmlOutsideTheFacetIsAddedToIt(@TempDir Path dir) throws IOException {
    assertEquals("no problems\n", run(0, "inspect", PERSISTENCE_XML));
    Path project = copySample(dir.resolve("project"));
    Path iml = project.resolve("project.iml");
    // Deleting every descriptor line of the module file takes persistence.xml out of the facet.
    Files.writeString(iml, Files.readString(iml).replaceAll(" *<descriptor [^\n]*\n", ""));
    assertEquals("1:1 WARNING The file is not part of any JPA facet configuration\n  fix: Add to JPA facet configuration\n",
                 run(1, "--project", project.toString(), "inspect", PERSISTENCE_XML));
    String output = run(0, "--project", project.toString(), "fix", PERSISTENCE_XML, "1", "Add to JPA facet configuration");
    assertTrue(output.startsWith("--- project.iml\n") && output.contains("+         <descriptor name=\"persistence.xml\""), output);
    assertEquals("no problems\n", run(0, "--project", project.toString(), "inspect", PERSISTENCE_XML));
    // Asking for a fix the line does not offer is rejected with its own message and the leading 2.
    assertEquals("no fix 'Add ID attribute' on line 1\n", run(2, "--project", project.toString(), "fix", PERSISTENCE_XML, "1", "Add ID attribute"));
  }

  @Test
  void buildValidationReportsTheProblemsOfEachFile() {
    // The build report has no severities and names just the two files with problems out of the
    // eight checked.
    assertEquals("""
      JPA Validator: 8 files
        src/main/java/com/example/shop/Coupon.java
          8:14 Persistent entity 'Coupon' should have an ID attribute
          12:10 The attribute should be of a collection or map type
          12:19 The persistent property has no setter of its type
          16:18 Cannot resolve column 'PERCENT'
        src/main/java/com/example/shop/PurchaseOrder.java
          24:18 Cannot resolve column 'TOTAL'
      """, run(1, "validate-build"));
  }

  @Test
  void dataSourcesAreAssignedFromTheAnswers(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    // Choosing the no-data-source option leaves the unit without one; a later run with no answer
    // keeps that, and answering shop assigns it.
    assertEquals("unit shop: data source (none)\n",
                 run(0, "--project", project.toString(), "assign-datasources", "--answer", "<default or no data source>"));
    assertTrue(run(0, "--project", project.toString(), "units").contains("    data source: (none)\n"));
    assertEquals("unit shop: data source (none)\n", run(0, "--project", project.toString(), "assign-datasources"));
    assertEquals("unit shop: data source shop\n", run(0, "--project", project.toString(), "assign-datasources", "--answer", "shop"));
  }

  @Test
  void annotationValuesReferToTheDataSourceAndTheOtherSide() {
    // Positions are line:column; resolve names each reference and its target, and complete lists
    // the variants offered there.
    assertEquals("reference 'CUSTOMERS' in Customer.java\n  -> database TABLE CUSTOMERS\n",
                 run(0, "resolve", "src/main/java/com/example/shop/Customer.java", "14:17"));
    assertTrue(run(0, "complete", "src/main/java/com/example/shop/Customer.java", "17:19").contains("  CITY_NAME\n"));
    assertTrue(run(0, "complete", "src/main/java/com/example/shop/Customer.java", "17:21").endsWith("Customer.java:\n  FULL_NAME\n"));
    assertEquals("reference 'customer' in Customer.java\n  -> field com.example.shop.PurchaseOrder.customer at PurchaseOrder.java:19:3\n",
                 run(0, "resolve", "src/main/java/com/example/shop/Customer.java", "23:26"));
    assertEquals("reference 'AMOUNT' in orm.xml\n  -> COLUMN AMOUNT\n", run(0, "resolve", "src/main/resources/META-INF/orm.xml", "10:24"));
    assertTrue(run(0, "complete", "src/main/resources/META-INF/orm.xml", "10:25").endsWith("orm.xml:\n  AMOUNT\n"));
    assertEquals("tag <entity>: metadata name PurchaseOrder\n", run(0, "resolve", "src/main/resources/META-INF/orm.xml", "7:4"));
  }

  @Test
  void unresolvedColumnIsReportedAndTheUnitReassigned(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    Path dataSources = project.resolve(".idea/dataSources.xml");
    // With a second data source, reports, added to the project, the unresolved column also offers
    // reassigning the unit.
    Files.writeString(dataSources, Files.readString(dataSources).replace("  </component>", """
          <data-source source="LOCAL" name="reports" uuid="7c2e6f1b-6a1f-4d6a-8e54-1a4d3b8f2b02">
            <jdbc-driver>org.h2.Driver</jdbc-driver>
            <jdbc-url>jdbc:h2:mem:reports</jdbc-url>
          </data-source>
        </component>"""));
    String order = "src/main/java/com/example/shop/PurchaseOrder.java";
    assertEquals("""
      24:18 ERROR Cannot resolve column 'TOTAL'
        fix: Reassign the data source of the persistence unit
        fix: Refresh data source 'shop'
      """, run(1, "--project", project.toString(), "inspect", order));
    PrintStream stdout = System.out;
    ByteArrayOutputStream events = new ByteArrayOutputStream();
    // Usage events written during the fix calls are captured here, one per call, and the finally
    // block restores the real stream even if an assertion fails.
    System.setOut(new PrintStream(events, true));
    try {
      // Without an answer the reassignment is cancelled and nothing changes.
      assertEquals("nothing changed\n", run(0, "--project", project.toString(), "fix", order, "24", "Reassign the data source of the persistence unit"));
      String output = run(0, "--project", project.toString(), "fix", order, "24", "Reassign the data source of the persistence unit", "--answer", "reports");
      // The answer reports maps unit shop to the uuid of the added data source.
      assertTrue(output.contains("+           <unit name=\"shop\" value=\"7c2e6f1b-6a1f-4d6a-8e54-1a4d3b8f2b02\"/>"), output);
    }
    finally {
      System.setOut(stdout);
    }
    // CANCEL for the unanswered call, then ASSIGN_DATASOURCE for the answered one, in call order.
    assertEquals("usage event jpa.usages/datasource.setup.fix result=CANCEL\nusage event jpa.usages/datasource.setup.fix result=ASSIGN_DATASOURCE\n",
                 events.toString());
    assertTrue(run(0, "--project", project.toString(), "units").contains("    data source: reports\n"));
  }

  @Test
  void createDataSourceImportsTheUnitsConnection(@TempDir Path dir) throws IOException {
    // The first copy has neither data sources nor a JDBC URL in the unit, and there creating a
    // data source changes nothing.
    Path noUrl = copySample(dir.resolve("no-url/project"));
    Files.delete(noUrl.resolve(".idea/dataSources.xml"));
    Path persistenceXml = noUrl.resolve(PERSISTENCE_XML);
    Files.writeString(persistenceXml, Files.readString(persistenceXml).replaceAll(" *<property name=\"jakarta.persistence.jdbc.url\"[^\n]*\n", ""));
    assertEquals("nothing changed\n", run(0, "--project", noUrl.toString(), "fix", COUPON, "16", "Create a data source"));
    Path project = copySample(dir.resolve("project"));
    Files.delete(project.resolve(".idea/dataSources.xml"));
    assertTrue(run(1, "--project", project.toString(), "inspect", COUPON).contains("16:18 ERROR Cannot resolve column 'PERCENT'\n  fix: Create a data source\n"));
    String output = run(0, "--project", project.toString(), "fix", COUPON, "16", "Create a data source");
    // The created data source takes the unit's JDBC URL, and the diff also removes an existing
    // unit assignment line.
    assertTrue(output.startsWith("--- .idea/dataSources.xml\n") && output.contains("+       <jdbc-url>jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1</jdbc-url>\n"), output);
    assertTrue(output.contains("-           <unit name=\"shop\" value=\"6b1d5e0a-5f0e-4c59-9d43-0f3c2a7e1a01\"/>\n"), output);
    assertTrue(run(0, "--project", project.toString(), "units").contains("    data source: shop\n"));
    // Once a data source exists the problem offers refresh instead of create.
    assertTrue(run(1, "--project", project.toString(), "inspect", COUPON).contains("16:18 ERROR Cannot resolve column 'PERCENT'\n  fix: Refresh data source 'shop'\n"));
  }

  @Test
  void fetchAndCascadePanelGivesTheClickedTypes(@TempDir Path dir) throws IOException {
    Path png = dir.resolve("panel.png");
    // Answers are button clicks in order: the fetch type, then each cascade type; --png saves the
    // panel image.
    String output = run(0, "fetch-cascade", "--answer", "LAZY", "--answer", "MERGE", "--answer", "PERSIST", "--png", png.toString());
    assertTrue(output.startsWith("fetch type: LAZY\ncascade types: [MERGE, PERSIST]\nimage "), output);
    assertTrue(Files.size(png) > 0);
    // An answer with no matching button is rejected with the leading 2.
    assertEquals("no button FOREVER\n", run(2, "fetch-cascade", "--answer", "FOREVER"));
  }
}
