// Stand-in for the host's Java versions: com.intellij.openapi.projectRoots.JavaSdkVersion
package com.intellij.openapi.projectRoots;

public enum JavaSdkVersion {
  JDK_1_7(7), JDK_1_8(8), JDK_1_9(9), JDK_10(10), JDK_11(11), JDK_17(17), JDK_21(21), JDK_25(25);

  private final int myFeature;

  JavaSdkVersion(int feature) {
    myFeature = feature;
  }

  public boolean isAtLeast(JavaSdkVersion version) {
    return compareTo(version) >= 0;
  }

  /** The newest version that a JDK of that feature release is at least. */
  static JavaSdkVersion fromFeature(int feature) {
    JavaSdkVersion result = null;
    for (JavaSdkVersion version : values()) {
      if (version.myFeature <= feature) result = version;
    }
    return result;
  }
}
