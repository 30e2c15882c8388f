// Stand-in for the host's disposable objects: com.intellij.openapi.Disposable
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
