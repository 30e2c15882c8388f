// Stand-in for the host's modality states: com.intellij.openapi.application.ModalityState
package com.intellij.openapi.application;

/** The stand-in host shows no modal dialogs: every state is the same. */
public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState any() {
    return ANY;
  }
}
