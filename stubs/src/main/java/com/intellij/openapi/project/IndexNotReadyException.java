// Stand-in for the host's failure of index access in dumb mode: com.intellij.openapi.project.IndexNotReadyException
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
