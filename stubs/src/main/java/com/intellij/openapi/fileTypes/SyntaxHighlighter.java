// Stand-in for the host's lexer-based highlighters: com.intellij.openapi.fileTypes.SyntaxHighlighter
package com.intellij.openapi.fileTypes;

public interface SyntaxHighlighter {
}
