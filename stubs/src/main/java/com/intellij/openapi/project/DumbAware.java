// Stand-in for the host's marker of what works while indexing: com.intellij.openapi.project.DumbAware
package com.intellij.openapi.project;

public interface DumbAware {
}
