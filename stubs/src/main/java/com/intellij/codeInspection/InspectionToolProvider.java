// Stand-in for the host's inspection suppliers: com.intellij.codeInspection.InspectionToolProvider
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public interface InspectionToolProvider {
  Class<? extends LocalInspectionTool> @NotNull [] getInspectionClasses();
}
