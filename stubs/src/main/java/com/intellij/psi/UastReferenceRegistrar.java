// Stand-in for the host's registration of UAST reference providers: com.intellij.psi.UastReferenceRegistrar
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.util.ProcessingContext;

import java.util.function.BiFunction;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastContextKt;

/** A UAST provider is registered as a PSI one: the element is converted to UAST, then the UAST pattern is matched. */
public final class UastReferenceRegistrar {
  private UastReferenceRegistrar() {
  }

  public static void registerUastReferenceProvider(PsiReferenceRegistrar registrar, ElementPattern<? extends UElement> pattern,
                                                   UastReferenceProvider provider) {
    registrar.registerReferenceProvider(StandardPatterns.instanceOf(PsiElement.class), new PsiReferenceProvider() {
      @Override
      public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
        UElement uElement = UastContextKt.toUElement(element);
        return uElement != null && pattern.accepts(uElement, context) ? provider.getReferencesByElement(uElement, context) : PsiReference.EMPTY_ARRAY;
      }
    });
  }

  public static UastInjectionHostReferenceProvider uastInjectionHostReferenceProvider(
    BiFunction<UExpression, PsiLanguageInjectionHost, PsiReference[]> provider) {
    return new UastInjectionHostReferenceProvider() {
      @Override
      public PsiReference[] getReferencesForInjectionHost(UExpression expression, PsiLanguageInjectionHost host, ProcessingContext context) {
        return provider.apply(expression, host);
      }
    };
  }
}
