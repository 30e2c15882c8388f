// Stand-in for the host's string annotations of actions: com.intellij.openapi.util.NlsActions
package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class NlsActions {
  private NlsActions() {
  }

  @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE_USE})
  public @interface ActionText {
  }
}
