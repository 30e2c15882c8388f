// Stand-in for the host's string annotations of UI contexts: com.intellij.openapi.util.NlsContexts
package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class NlsContexts {
  private NlsContexts() {
  }

  @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE_USE})
  public @interface Tooltip {
  }
}
