// Stand-in for the host's Java doc comments: com.intellij.psi.javadoc.PsiDocComment
package com.intellij.psi.impl.java;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.psi.javadoc.PsiDocComment;

/** A doc comment: its range before a member (outside javac's range of the member). */
final class DocCommentImpl extends JavaElement implements PsiDocComment {
  DocCommentImpl(JavaElement member, int start, int end) {
    super(member.myCtx, (JavaElement)null);
    myFile = (PsiFileBase)member.getContainingFile();
    setRange(start, end);
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(myStart, myEnd);
  }

  /**
   * Unlike IntelliJ, where the comment is the member's child, each call rescans the text and
   * returns a new object.
   */
  static DocCommentImpl before(JavaElement member) {
    JavaElement current = member.current();
    if (!current.isSource()) return null;
    String text = current.getContainingFile().getText();
    int end = current.start();
    while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) end--;
    int start = text.lastIndexOf("/**", end - 3);
    return end < 5 || !text.startsWith("*/", end - 2) || start < 0 || text.indexOf("*/", start + 2) != end - 2 ? null
           : new DocCommentImpl(current, start, end);
  }
}
