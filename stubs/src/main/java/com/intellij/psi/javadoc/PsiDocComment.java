// Stand-in for the host's Java doc comments: com.intellij.psi.javadoc.PsiDocComment
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiElement;

public interface PsiDocComment extends PsiElement {
}
