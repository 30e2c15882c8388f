// Stand-in for the host's annotation-model elements: com.intellij.jam.JamElement
package com.intellij.jam;

public interface JamElement {
}
