// Stand-in for the host's registry of reference providers: com.intellij.psi.PsiReferenceRegistrar
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** The providers with the patterns of the elements they give references for. */
public class PsiReferenceRegistrar {
  private record Registration(ElementPattern<?> pattern, PsiReferenceProvider provider) {
  }

  private final List<Registration> myRegistrations = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myRegistrations.add(new Registration(pattern, provider));
  }

  /** The references of every provider whose pattern accepts the element. */
  public List<PsiReference> getReferences(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Registration registration : myRegistrations) {
      ProcessingContext context = new ProcessingContext();
      if (registration.pattern().accepts(element, context)) result.addAll(List.of(registration.provider().getReferencesByElement(element, context)));
    }
    return result;
  }
}
