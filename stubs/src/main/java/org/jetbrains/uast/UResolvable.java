// Stand-in for the host's UAST resolvable elements: org.jetbrains.uast.UResolvable
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UResolvable {
  PsiElement resolve();
}
