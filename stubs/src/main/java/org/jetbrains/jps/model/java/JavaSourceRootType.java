// Stand-in for the host's Java source roots: org.jetbrains.jps.model.java.JavaSourceRootType
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Root properties are typed as Object here. In the host, this root type's properties are
 * JavaSourceRootProperties.
 */
public final class JavaSourceRootType implements JpsModuleSourceRootType<Object> {
  public static final JavaSourceRootType SOURCE = new JavaSourceRootType(false);
  public static final JavaSourceRootType TEST_SOURCE = new JavaSourceRootType(true);
  private final boolean myForTests;

  private JavaSourceRootType(boolean forTests) {
    myForTests = forTests;
  }

  @Override
  public boolean isForTests() {
    return myForTests;
  }
}
