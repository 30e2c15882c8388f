// Stand-in for the host's reference provider registry: com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.Map;

/** The contributors plugin.xml registers ({@code psi.referenceContributor}), asked once, give the references of an element. */
public final class ReferenceProvidersRegistry {
  private static PsiReferenceRegistrar ourRegistrar;

  private ReferenceProvidersRegistry() {
  }

  public static synchronized PsiReference[] getReferencesFromProviders(PsiElement element) {
    if (ourRegistrar == null) {
      ourRegistrar = new PsiReferenceRegistrar();
      for (Map<String, String> registration : PluginManagerCore.getExtensions("com.intellij.psi.referenceContributor")) {
        try {
          var constructor = Class.forName(registration.get("implementation")).getDeclaredConstructor();
          constructor.setAccessible(true);
          ((PsiReferenceContributor)constructor.newInstance()).registerReferenceProviders(ourRegistrar);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException("cannot create reference contributor " + registration.get("implementation"), e);
        }
      }
    }
    return ourRegistrar.getReferences(element).toArray(PsiReference.EMPTY_ARRAY);
  }
}
