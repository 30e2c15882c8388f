package example;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static example.UnitsTest.copySample;
import static example.ValidateTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** {@code intention}: the intentions plugin.xml registers, asked at a caret and run through the stand-in host. */
class IntentionTest {
  @Test
  void inverseAttributeIsAddedToTheTargetEntity(@TempDir Path dir) throws IOException {
    Path project = copySample(dir.resolve("project"));
    String output = run(0, "--project", project.toString(), "intention", "src/main/java/com/example/shop/Coupon.java", "12:20",
                        "Add inverse attribute", "--answer", "Customer.java", "--answer", "coupon");
    assertTrue(output.contains("-   @OneToMany\n+   @OneToMany(mappedBy = \"coupon\")\n"), output);
    assertTrue(output.contains("+ import jakarta.persistence.ManyToOne;\n"), output);
    assertTrue(output.contains("+   @ManyToOne\n+   private Coupon coupon;\n"), output);
    // Customer.orders has its other side: PurchaseOrder.customer
    assertEquals("no intention 'Add inverse attribute' at 25:31\n",
                 run(2, "intention", "src/main/java/com/example/shop/Customer.java", "25:31", "Add inverse attribute"));
  }
}
