// Stand-in for the host's Go to Related items: com.intellij.navigation.GotoRelatedItem
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public class GotoRelatedItem {
  private final PsiElement myElement;

  public GotoRelatedItem(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public static List<GotoRelatedItem> createItems(Collection<? extends PsiElement> elements) {
    return elements.stream().map(GotoRelatedItem::new).toList();
  }
}
