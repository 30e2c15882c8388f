// Stand-in for the host's Java SDK kinds: com.intellij.openapi.projectRoots.JavaSdkType
package com.intellij.openapi.projectRoots;

public interface JavaSdkType {
}
