// Stand-in for the host's conjunction of filters: com.intellij.psi.filters.AndFilter
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

import java.util.Arrays;

public class AndFilter implements ElementFilter {
  private final ElementFilter[] myFilters;

  public AndFilter(ElementFilter... filters) {
    myFilters = filters;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return Arrays.stream(myFilters).allMatch(f -> f.isAcceptable(element, context));
  }

  @Override
  public boolean isClassAcceptable(Class hintClass) {
    return Arrays.stream(myFilters).allMatch(f -> f.isClassAcceptable(hintClass));
  }
}
