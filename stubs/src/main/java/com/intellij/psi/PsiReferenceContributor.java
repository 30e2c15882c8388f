// Stand-in for the host's reference contributors: com.intellij.psi.PsiReferenceContributor
package com.intellij.psi;

/** Registered as {@code psi.referenceContributor}; registers its providers once, when references are first asked for. */
public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
