// Stand-in for the host's semantic provider registry: com.intellij.semantic.SemRegistrar
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

public interface SemRegistrar {
  /** The provider makes the element of the key for PSI that the pattern accepts (null: none). */
  <T, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                            Function<? super V, ? extends T> provider);
}
