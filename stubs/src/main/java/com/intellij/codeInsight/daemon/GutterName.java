// Stand-in for the host's string annotation of gutter names: com.intellij.codeInsight.daemon.GutterName
package com.intellij.codeInsight.daemon;

public @interface GutterName {
}
