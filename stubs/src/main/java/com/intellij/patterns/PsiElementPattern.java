// Stand-in for the host's patterns over PSI elements: com.intellij.patterns.PsiElementPattern
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiElementPattern(Class<T> acceptedClass) {
    super(acceptedClass);
  }

  public Self withText(ElementPattern<String> text) {
    return with(new PatternCondition<>("withText") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        return text.accepts(t.getText(), context);
      }
    });
  }

  public Self withParent(Class<? extends PsiElement> parentClass) {
    return withSuperParent(1, parentClass);
  }

  /** The ancestor that many levels up (1: the parent) is of the class. */
  public Self withSuperParent(int level, Class<? extends PsiElement> ancestorClass) {
    return with(new PatternCondition<>("withSuperParent") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        PsiElement e = t;
        for (int i = 0; i < level && e != null; i++) e = e.getParent();
        return ancestorClass.isInstance(e);
      }
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> acceptedClass) {
      super(acceptedClass);
    }
  }

  /** An ancestor (or the element itself) up to the file is accepted by the pattern. */
  public Self inside(ElementPattern<? extends PsiElement> pattern) {
    return with(new PatternCondition<>("inside") {
      @Override
      public boolean accepts(T t, com.intellij.util.ProcessingContext context) {
        for (PsiElement e = t; e != null && !(e instanceof PsiFile); e = e.getParent()) {
          if (pattern.accepts(e, context)) return true;
        }
        return false;
      }
    });
  }
}
