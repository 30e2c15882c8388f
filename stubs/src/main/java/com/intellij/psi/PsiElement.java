// Stand-in for the host's PSI elements: com.intellij.psi.PsiElement
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  Language getLanguage();

  PsiManager getManager();

  PsiFile getContainingFile();

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  TextRange getTextRange();

  int getStartOffsetInParent();

  int getTextOffset();

  int getTextLength();

  String getText();

  boolean textMatches(CharSequence text);

  boolean isValid();

  boolean isPhysical();

  PsiElement getNavigationElement();

  PsiElement getOriginalElement();

  PsiElement getContext();

  PsiReference getReference();

  PsiReference[] getReferences();

  /** The tree node under this element: only the elements of parsed languages have one. */
  default ASTNode getNode() {
    return null;
  }

  void accept(PsiElementVisitor visitor);

  void acceptChildren(PsiElementVisitor visitor);

  boolean isEquivalentTo(PsiElement another);

  GlobalSearchScope getResolveScope();

  PsiElement copy();

  /** Adds a copy of the element as the last child (an edit of the file's text); returns the added element. */
  default PsiElement add(PsiElement element) {
    throw new IncorrectOperationException("cannot add to " + this);
  }

  /** Adds a copy of the element after the anchor child (first when null); returns the added element. */
  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new IncorrectOperationException("cannot add to " + this);
  }

  /** Replaces this element with a copy of the other; returns the element in its place. */
  default PsiElement replace(PsiElement newElement) {
    throw new IncorrectOperationException("cannot replace " + this);
  }

  void delete();
}
