// Stand-in for the host's file helpers: com.intellij.openapi.util.io.FileUtil
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class FileUtil {
  private FileUtil() {
  }

  public static boolean pathsEqual(String path1, String path2) {
    // Path.of may throw InvalidPathException here; IntelliJ Platform compares strings.
    return path1 == null ? path2 == null : path2 != null && Path.of(path1).normalize().equals(Path.of(path2).normalize());
  }

  public static String loadTextAndClose(InputStream stream) throws IOException {
    try (stream) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
