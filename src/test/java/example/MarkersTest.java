/*
 * Runs the markers, action and intention commands through ValidateTest.run and compares their
 * printed output. Read-only checks use the bundled sample. Commands that rewrite files run with
 * --project on a fresh copy from UnitsTest.copySample, so the edits land in the copy. Exit code 0
 * is expected on success, and 2 when the named action or intention is not offered at that place.
 */
package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static example.UnitsTest.copySample;
import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** {@code markers}, {@code action} and {@code intention}: the line markers of the registered provider with their popups' actions, and the intentions at a caret. */
class MarkersTest {
  /**
   * Project-relative path, so the same constant works with the default sample and with a --project
   * copy.
   */
  private static final String CUSTOMER = "src/main/java/com/example/shop/Customer.java";

  @Test
  void entityAndAttributeMarkersNavigate() {
    assertEquals("""
      16:14 Customer: Persistent entity actions
        action: Run Query in Console
        action: Assign Data Source...
      18:18 name: Persistent attribute actions
        action: Open in Database View
      21:19 address: Persistent attribute actions
      25:31 orders: Persistent attribute actions
        action: Navigate to customer
        action: Navigate to one-to-many
      """, run(0, "markers", CUSTOMER));
    // The action command takes only a line number, not line:column, and picks the marker on that
    // line by the action's text.
    assertEquals("navigated to field com.example.shop.PurchaseOrder.customer at PurchaseOrder.java:19:3\n",
                 run(0, "action", CUSTOMER, "25", "Navigate to customer"));
    assertEquals("navigated to COLUMN FULL_NAME\n", run(0, "action", CUSTOMER, "18", "Open in Database View"));
    assertEquals("no action 'Open in Database View' in the line markers of line 21\n",
                 run(2, "action", CUSTOMER, "21", "Open in Database View"));
  }

  @Test
  void entityActionsRunTheQueryAndAssignTheDataSource(@TempDir Path dir) throws IOException {
    String output = run(0, "action", CUSTOMER, "16", "Run Query in Console");
    // Only the echoed query and the final row count are pinned; the lines between them are not
    // checked.
    assertTrue(output.contains("> select entity from Customer entity\n") && output.endsWith("2 rows\n"), output);
    Path project = copySample(dir.resolve("project"));
    // --answer supplies the choice a dialog would ask for. The result is printed as a diff of the
    // changed module file.
    output = run(0, "--project", project.toString(), "action", CUSTOMER, "16", "Assign Data Source...", "--answer", "<default or no data source>");
    assertTrue(output.startsWith("--- project.iml\n") && output.contains("+           <unit name=\"shop\"/>"), output);
  }

  @Test
  void inverseAttributeIsAddedToTheTargetEntity(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    // The two --answer values are taken in order: the file that gets the new attribute, then the
    // attribute's name.
    String output = run(0, "--project", project.toString(), "intention", "src/main/java/com/example/shop/Coupon.java", "12:20",
                        "Add inverse attribute", "--answer", "Customer.java", "--answer", "coupon");
    // The diff must show both sides: mappedBy added to the OneToMany in Coupon.java, plus a new
    // ManyToOne field with its import in Customer.java.
    assertTrue(output.contains("-   @OneToMany\n+   @OneToMany(mappedBy = \"coupon\")\n"), output);
    assertTrue(output.contains("+ import jakarta.persistence.ManyToOne;\n"), output);
    assertTrue(output.contains("+   @ManyToOne\n+   private Coupon coupon;\n"), output);
    // Customer.orders has its other side: PurchaseOrder.customer
    assertEquals("no intention 'Add inverse attribute' at 25:31\n",
                 run(2, "intention", "src/main/java/com/example/shop/Customer.java", "25:31", "Add inverse attribute"));
  }
}
