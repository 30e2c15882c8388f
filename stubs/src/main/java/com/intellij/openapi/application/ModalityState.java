// Stand-in for the host's modality states: com.intellij.openapi.application.ModalityState
package com.intellij.openapi.application;

/** No dialogs are shown here: every state is the non-modal one. */
public final class ModalityState {
  private static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState nonModal() {
    return NON_MODAL;
  }
}
