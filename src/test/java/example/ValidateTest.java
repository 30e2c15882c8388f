/*
 * Checks the validate command, and holds run, the in-process launcher that every test class here
 * uses. validate names the schema it chose from the descriptor's namespace and version. It then
 * prints "valid" or one problem per line, prefixed with the line number.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** {@code validate} through the stand-in host: the schema registered by the plug-in for the descriptor's namespace and version. */
class ValidateTest {
  /**
   * Across the tests, code 0 means success, 1 means problems were found, and 2 means the request
   * itself could not be served. On a wrong code, the failure message shows everything printed so
   * far.
   */
  static String run(int expectedCode, String... args) {
    // Autoflush on the PrintStream ensures the captured text is complete when it is read.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(expectedCode, Example.run(new PrintStream(out, true), args), out::toString);
    return out.toString();
  }

  @Test
  void sampleDescriptorsAreValid() {
    assertEquals("persistence.xml against persistence_3_0.xsd:\nvalid\n", run(0, "validate", "src/main/resources/META-INF/persistence.xml"));
    assertEquals("orm.xml against orm_3_0.xsd:\nvalid\n", run(0, "validate", "src/main/resources/META-INF/orm.xml"));
  }

  @Test
  void wrongElementIsReportedWithItsLine(@TempDir Path dir) throws Exception {
    Path bad = dir.resolve("orm.xml");
    // Misspelling the package tags yields an element the schema rejects, reported with its line
    // and the parser's cvc code.
    Files.writeString(bad, Files.readString(Path.of("example/project/src/main/resources/META-INF/orm.xml")).replace("package>", "packge>"));
    String output = run(1, "validate", bad.toString());
    assertTrue(output.startsWith("orm.xml against orm_3_0.xsd:\nline 6: cvc-complex-type.2.4.a: Invalid content was found starting with element"), output);
  }

  @Test
  void javaxDescriptorGetsItsOwnSchema(@TempDir Path dir) throws Exception {
    Path descriptor = dir.resolve("persistence.xml");
    Files.writeString(descriptor, """
      <persistence xmlns="http://xmlns.jcp.org/xml/ns/persistence" version="2.2">
        <persistence-unit name="u"><class>a.B</class><unknown/></persistence-unit>
      </persistence>""");
    String output = run(1, "validate", descriptor.toString());
    assertTrue(output.startsWith("persistence.xml against persistence_2_2.xsd:\nline 2: "), output);
  }

  @Test
  void unknownCommandAndMissingInputAreSaid() {
    // Unknown commands, missing arguments and absent files all exit 2.
    assertTrue(run(2, "frob").startsWith("unknown command: frob"));
    assertEquals("missing input: give the descriptor file to validate\n", run(2, "validate"));
    assertEquals("no such file: nowhere.xml\n", run(2, "validate", "nowhere.xml"));
  }
}
