// Stand-in for the host's state handed along a resolve: com.intellij.psi.ResolveState
package com.intellij.psi;

public final class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  private ResolveState() {
  }

  public static ResolveState initial() {
    return INITIAL;
  }
}
