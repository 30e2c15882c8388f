// Stand-in for the host's Java SDK type: com.intellij.openapi.projectRoots.JavaSdk
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/** The one JDK here is the one the stand-in host runs on: every project and module has it as its SDK. */
public final class JavaSdk implements JavaSdkType {
  private static final JavaSdk INSTANCE = new JavaSdk();
  private final Sdk myRunningJdk = new Sdk() {
    @Override
    public String getHomePath() {
      return System.getProperty("java.home");
    }

    @Override
    public VirtualFile getHomeDirectory() {
      return LocalFileSystem.getInstance().findFileByNioFile(Path.of(getHomePath()));
    }

    @Override
    public JavaSdkType getSdkType() {
      return INSTANCE;
    }
  };

  public static JavaSdk getInstance() {
    return INSTANCE;
  }

  public Sdk getRunningJdk() {
    return myRunningJdk;
  }

  public JavaSdkVersion getVersion(Sdk sdk) {
    return sdk == myRunningJdk ? JavaSdkVersion.fromFeature(Runtime.version().feature()) : null;
  }

  public boolean isOfVersionOrHigher(Sdk sdk, JavaSdkVersion version) {
    JavaSdkVersion sdkVersion = getVersion(sdk);
    return sdkVersion != null && sdkVersion.isAtLeast(version);
  }
}
