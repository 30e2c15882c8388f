// Stand-in for the host's search of declarations by identifier: com.intellij.lang.jvm.source.JvmDeclarationSearch
package com.intellij.lang.jvm.source;

import com.intellij.lang.jvm.JvmElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

import java.util.List;

public final class JvmDeclarationSearch {
  private JvmDeclarationSearch() {
  }

  /** The declarations that the identifier names: the Java declaration whose name it is. */
  public static Iterable<JvmElement> getElementsByIdentifier(PsiElement identifier) {
    PsiElement parent = identifier.getParent();
    return parent instanceof PsiNameIdentifierOwner owner && parent instanceof JvmElement jvm && identifier.equals(owner.getNameIdentifier())
           ? List.of(jvm) : List.of();
  }
}
