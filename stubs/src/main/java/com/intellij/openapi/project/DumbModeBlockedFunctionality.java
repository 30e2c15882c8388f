// Stand-in for the host's kinds of what indexing blocks: com.intellij.openapi.project.DumbModeBlockedFunctionality
package com.intellij.openapi.project;

public enum DumbModeBlockedFunctionality { Jpa }
