// Stand-in for the host's XML resource registration: com.intellij.javaee.ResourceRegistrar
package com.intellij.javaee;

public interface ResourceRegistrar {
}
