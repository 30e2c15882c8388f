// Stand-in for the host's completion contributors: com.intellij.codeInsight.completion.CompletionContributor
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** Runs the providers given to {@link #extend} whose type and place pattern accept the request. */
public abstract class CompletionContributor {
  private record Extension(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Extension> myExtensions = new ArrayList<>();

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myExtensions.add(new Extension(type, place, provider));
  }

  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    // Extensions run in registration order here, whatever their type; the host runs those of the
    // request's type before untyped ones.
    for (Extension extension : myExtensions) {
      if (result.isStopped()) return;
      ProcessingContext context = new ProcessingContext();
      if ((extension.type() == null || extension.type() == parameters.getCompletionType())
          && extension.place().accepts(parameters.getPosition(), context)) {
        extension.provider().addCompletionVariants(parameters, context, result);
      }
    }
  }
}
