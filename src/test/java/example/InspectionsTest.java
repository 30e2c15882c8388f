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
      """, run(1, "inspect", COUPON));
    Path project = copySample(dir.resolve("project"));
    String output = run(0, "--project", project.toString(), "fix", COUPON, "8", "Add ID attribute");
    assertTrue(output.contains("""
        import jakarta.persistence.OneToMany;
      + import jakarta.persistence.Id;
      """), output);
    assertTrue(output.contains("""
        public class Coupon {
      +   @Id
      +   private Long id;
      +\s
          private Customer owner;
      """), output);
    assertTrue(output.contains("+   public void setId(Long id) {\n+     this.id = id;\n"), output);
    assertEquals("no problems\n", run(0, "--project", project.toString(), "inspect", "src/main/java/com/example/shop/Customer.java"));
  }

  @Test
  void persistenceXmlOutsideTheFacetIsAddedToIt(@TempDir Path dir) throws IOException {
    assertEquals("no problems\n", run(0, "inspect", PERSISTENCE_XML));
    Path project = copySample(dir.resolve("project"));
    Path iml = project.resolve("project.iml");
    Files.writeString(iml, Files.readString(iml).replaceAll(" *<descriptor [^\n]*\n", ""));
    assertEquals("1:1 WARNING The file is not part of any JPA facet configuration\n  fix: Add to JPA facet configuration\n",
                 run(1, "--project", project.toString(), "inspect", PERSISTENCE_XML));
    String output = run(0, "--project", project.toString(), "fix", PERSISTENCE_XML, "1", "Add to JPA facet configuration");
    assertTrue(output.startsWith("--- project.iml\n") && output.contains("+         <descriptor name=\"persistence.xml\""), output);
    assertEquals("no problems\n", run(0, "--project", project.toString(), "inspect", PERSISTENCE_XML));
    assertEquals("no fix 'Add ID attribute' on line 1\n", run(2, "--project", project.toString(), "fix", PERSISTENCE_XML, "1", "Add ID attribute"));
  }

  @Test
  void buildValidationReportsTheProblemsOfEachFile() {
    assertEquals("""
      JPA Validator: 8 files
        src/main/java/com/example/shop/Coupon.java
          8:14 Persistent entity 'Coupon' should have an ID attribute
          12:10 The attribute should be of a collection or map type
          12:19 The persistent property has no setter of its type
      """, run(1, "validate-build"));
  }

  @Test
  void dataSourcesAreAssignedFromTheAnswers(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    assertEquals("unit shop: data source (none)\n",
                 run(0, "--project", project.toString(), "assign-datasources", "--answer", "<default or no data source>"));
    assertTrue(run(0, "--project", project.toString(), "units").contains("    data source: (none)\n"));
    assertEquals("unit shop: data source (none)\n", run(0, "--project", project.toString(), "assign-datasources"));
    assertEquals("unit shop: data source shop\n", run(0, "--project", project.toString(), "assign-datasources", "--answer", "shop"));
  }
}
