// Stand-in for the host's Java identifiers: com.intellij.psi.PsiIdentifier
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.impl.PsiElementBase;

final class IdentifierImpl extends JavaElement implements PsiIdentifier {
  IdentifierImpl(Ctx ctx, PsiElementBase parent, int start, int end) {
    super(ctx, parent, null, start, end);
  }
}
