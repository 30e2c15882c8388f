// Stand-in for the host's DOM problem holder: com.intellij.util.xml.highlighting.DomElementAnnotationHolder
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.util.xml.DomElement;

/**
 * One createProblem form only; IntelliJ's holder has more.
 */
public interface DomElementAnnotationHolder {
  void createProblem(DomElement element, HighlightSeverity severity, String message, LocalQuickFix... fixes);
}
