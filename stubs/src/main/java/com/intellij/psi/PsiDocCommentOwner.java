// Stand-in for the host's members with doc comments: com.intellij.psi.PsiDocCommentOwner
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;

public interface PsiDocCommentOwner extends PsiMember {
  /** The doc comment written right before the member, or null. */
  PsiDocComment getDocComment();
}
