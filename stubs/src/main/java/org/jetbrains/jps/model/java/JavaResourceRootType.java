// Stand-in for the host's resource roots: org.jetbrains.jps.model.java.JavaResourceRootType
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Root properties are typed as Object here. In the host, this root type's properties are
 * JavaResourceRootProperties.
 */
public final class JavaResourceRootType implements JpsModuleSourceRootType<Object> {
  public static final JavaResourceRootType RESOURCE = new JavaResourceRootType(false);
  public static final JavaResourceRootType TEST_RESOURCE = new JavaResourceRootType(true);
  private final boolean myForTests;

  private JavaResourceRootType(boolean forTests) {
    myForTests = forTests;
  }

  @Override
  public boolean isForTests() {
    return myForTests;
  }
}
