/*
 * Contract for passing classpath entries as strings to a consumer, with a flag for the test part.
 */
package com.intellij.jpa.remote;

import java.util.function.Consumer;

public interface JpaConsoleClasspathExtender {
  void collectClassPath(Consumer<String> consumer, boolean testPart);
}
