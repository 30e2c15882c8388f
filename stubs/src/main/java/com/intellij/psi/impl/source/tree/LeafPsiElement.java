// Stand-in for the host's leaf PSI (tokens, whitespace, syntax errors): com.intellij.psi.impl.source.tree.LeafPsiElement
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

/** A token of a parsed file; whitespace and syntax errors are leaves of their own kinds. */
public class LeafPsiElement extends PsiElementBase implements ASTNode {
  private final IElementType myType;

  public LeafPsiElement(IElementType type) {
    myType = type;
  }

  public static LeafPsiElement create(IElementType type, String errorDescription) {
    if (type == TokenType.WHITE_SPACE) return new WhiteSpace();
    if (type == TokenType.ERROR_ELEMENT) return new Error(errorDescription);
    return new LeafPsiElement(type);
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public String toString() {
    return myType + getTextRange().toString();
  }

  private static final class WhiteSpace extends LeafPsiElement implements PsiWhiteSpace {
    WhiteSpace() {
      super(TokenType.WHITE_SPACE);
    }
  }

  private static final class Error extends LeafPsiElement implements PsiErrorElement {
    private final String myDescription;

    Error(String description) {
      super(TokenType.ERROR_ELEMENT);
      myDescription = description;
    }

    @Override
    public String getErrorDescription() {
      return myDescription;
    }
  }
}
