// Stand-in for the host's text attributes: com.intellij.openapi.editor.markup.TextAttributes
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public record TextAttributes(Color foregroundColor, int fontType) {
}
