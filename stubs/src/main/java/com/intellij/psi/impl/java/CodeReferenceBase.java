// Stand-in for the host's Java references (class names in types, names in expressions): com.intellij.psi.PsiJavaCodeReferenceElement
package com.intellij.psi.impl.java;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.tree.IdentifierTree;
import com.sun.source.tree.MemberSelectTree;
import com.sun.source.util.TreePath;

/** A simple or qualified name that is its own reference; the range of the reference is the last name. */
abstract class CodeReferenceBase extends JavaElement implements PsiJavaCodeReferenceElement {
  CodeReferenceBase(Ctx ctx, JavaElement parent) {
    super(ctx, parent);
  }

  CodeReferenceBase(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
  }

  /** The last name as written. */
  String sourceReferenceName() {
    return tree() instanceof MemberSelectTree select ? select.getIdentifier().toString() : ((IdentifierTree)tree()).getName().toString();
  }

  @Override
  public PsiElement getReferenceNameElement() {
    // IntelliJ returns the identifier of the last name here, but this always gives null.
    return null;
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @Override
  public PsiElement getElement() {
    return this;
  }

  @Override
  public TextRange getRangeInElement() {
    int length = getText().length();
    return new TextRange(length - getReferenceName().length(), length);
  }

  @Override
  public String getCanonicalText() {
    return getQualifiedName();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) {
    TextRange range = getRangeInElement();
    myFile.replaceText(start() + range.getStartOffset(), start() + range.getEndOffset(), newElementName);
    return findCurrent();
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    // Always throws, where IntelliJ rewrites the reference to point at the given element.
    throw new UnsupportedOperationException("bindToElement");
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return getManager().areElementsEquivalent(resolve(), element);
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
