/*
 * Checks the units command's printout of the persistence model for the bundled sample and for
 * edited copies. Also provides copySample, which the other test classes use to get a writable copy
 * of the sample. Each variant copies into a JUnit temp directory, deletes or edits the module,
 * descriptor or build files, and runs with --project pointing at the copy.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** {@code units} through the stand-in host: the plug-in's persistence model of the sample project and of variants of it. */
class UnitsTest {
  /**
   * A relative path, resolved against the working directory the tests run in.
   */
  private static final Path SAMPLE = Path.of("example", "project");

  @Test
  void sampleFacetUnitWithOrmXmlMergedIn() {
    // The expected lines show orm.xml merged with the classes: PurchaseOrder appears under entity
    // name Order, with total mapped to column AMOUNT.
    String output = run(0, "units");
    for (String line : new String[]{
      "module project: JPA facet",
      "  unit shop",
      "    provider: Hibernate org.hibernate.jpa.HibernatePersistenceProvider",
      "    query language: HQL",
      "    data source: shop",
      "    property jakarta.persistence.jdbc.url = jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1",
      "    entity Order (com.example.shop.PurchaseOrder) table ORDERS",
      "      orders: OneToMany -> PurchaseOrder, type List<PurchaseOrder>",
      "      customer: ManyToOne -> Customer, type Customer",
      "      total: Basic, type BigDecimal, column AMOUNT",
      "      note: Transient, type String",
      "    mapped superclass com.example.shop.BaseEntity",
      "      id: Id, type Long, column (default)",
      "      version: Version, type Integer, column (default)",
      "    embeddable com.example.shop.Address",
      "      city: Basic, type String, column CITY_NAME"}) {
      assertTrue(output.contains(line + "\n"), () -> "no line '" + line + "' in\n" + output);
    }
    // Splitting yields one more piece than there are matches, so one occurrence gives 2 pieces and
    // 2 - 1 = 1. This asserts that Order is listed exactly once.
    assertEquals(1, output.split("entity Order ").length - 1, output);
  }

  @Test
  void moduleWithoutPersistenceXmlGetsImplicitUnitFromApplicationYml(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("shop"));
    // With the module file and both descriptors gone, the unit is implicit. It shows the URL
    // without DB_CLOSE_DELAY, and total falls back to column TOTAL because no orm.xml maps it to
    // AMOUNT.
    Files.delete(project.resolve("project.iml"));
    Files.delete(project.resolve("src/main/resources/META-INF/persistence.xml"));
    Files.delete(project.resolve("src/main/resources/META-INF/orm.xml"));
    String output = run(0, "--project", project.toString(), "units");
    assertTrue(output.startsWith("module shop: implicit JPA configuration\n  unit shop\n"), output);
    assertTrue(output.contains("    property jakarta.persistence.jdbc.url = jdbc:h2:mem:shop\n" +
                               "    property jakarta.persistence.jdbc.user = sa\n"), output);
    assertTrue(output.contains("      total: Basic, type BigDecimal, column TOTAL\n"), output);
  }

  @Test
  void unitExcludingUnlistedClassesMapsItsOwn(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("shop"));
    Files.move(project.resolve("project.iml"), project.resolve("shop.iml"));
    Path descriptor = project.resolve("src/main/resources/META-INF/persistence.xml");
    // Appends a second unit that lists only Customer and excludes unlisted classes. It must then
    // hold Customer and its superclass BaseEntity, while Address stays with unit shop.
    Files.writeString(descriptor, Files.readString(descriptor).replace("</persistence>", """
        <persistence-unit name="customers">
          <class>com.example.shop.Customer</class>
          <exclude-unlisted-classes>true</exclude-unlisted-classes>
        </persistence-unit>
      </persistence>"""));
    String output = run(0, "--project", project.toString(), "units");
    assertTrue(output.startsWith("module shop: JPA facet\n  unit shop\n"), output);
    // Everything from the customers header to the end of the output is checked as that unit.
    String customers = output.substring(output.indexOf("  unit customers\n"));
    assertTrue(customers.contains("    data source: (none)\n"), customers);
    assertTrue(customers.contains("    entity Customer (com.example.shop.Customer) table CUSTOMERS\n"), customers);
    assertTrue(customers.contains("    mapped superclass com.example.shop.BaseEntity\n"), customers);
    assertFalse(customers.contains("embeddable"), customers);
    // The text before the customers header belongs to unit shop, which must still list Address.
    assertTrue(output.substring(0, output.indexOf("  unit customers")).contains("    embeddable com.example.shop.Address\n"), output);
  }

  @Test
  void noConfigurationWithoutJpaLibraries(@TempDir Path dir) throws IOException {
    Path project = Files.createDirectories(dir.resolve("plain"));
    // A pom with no dependencies gives a module without JPA libraries, and the output is the
    // single line saying so.
    Files.writeString(project.resolve("pom.xml"), """
      <project xmlns="http://maven.apache.org/POM/4.0.0">
        <modelVersion>4.0.0</modelVersion>
        <groupId>a</groupId><artifactId>plain</artifactId><version>1</version>
      </project>""");
    assertEquals("module plain: no JPA configuration\n", run(0, "--project", project.toString(), "units"));
  }

  /** The sample with what Maven resolved for it, so that the copy needs no second resolution. */
  static Path copySample(Path target) throws IOException {
    // Files.walk lists each directory before its contents, so directories exist before files are
    // copied into them. The first entry is SAMPLE itself, whose empty relative path maps to
    // target. The try block closes the open directory handles of the walk.
    try (Stream<Path> files = Files.walk(SAMPLE)) {
      for (Path file : (Iterable<Path>)files::iterator) {
        // Resolving a string rather than a Path lets target sit on a different file system from
        // the sample without a provider mismatch.
        Path copy = target.resolve(SAMPLE.relativize(file).toString());
        // Without REPLACE_EXISTING, Files.copy throws if the file already exists, so target must
        // be new or empty.
        if (Files.isDirectory(file)) Files.createDirectories(copy);
        else Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    return target;
  }
}
