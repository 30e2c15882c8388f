// Stand-in for the host's PSI tree nodes, the base of every stand-in PSI element: com.intellij.psi.PsiElement
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed file: a range of the file's text, a parent and children. A file is parsed again after each edit of
 * its text; the nodes of the earlier parse are then no longer valid.
 */
public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement, com.intellij.pom.Navigatable {
  protected PsiFileBase myFile;
  protected PsiElementBase myParent;
  protected final List<PsiElementBase> myChildren = new ArrayList<>();
  protected int myStart;
  protected int myEnd;
  long myGeneration;
  /** The edits of the file made before this element's parse. */
  protected int myEditCount;

  protected PsiElementBase() {
  }

  protected PsiElementBase(PsiElementBase parent, int start, int end) {
    myStart = start;
    myEnd = end;
    if (parent != null) parent.addChild(this);
  }

  public <T extends PsiElementBase> T addChild(T child) {
    child.myParent = this;
    child.myFile = myFile;
    child.myGeneration = myFile.generation();
    child.myEditCount = myFile.editCount();
    myChildren.add(child);
    return child;
  }

  public void setRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public List<PsiElementBase> children() {
    return myChildren;
  }

  @Override
  public Project getProject() {
    return myFile.getProject();
  }

  @Override
  public Language getLanguage() {
    return myFile.getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @Override
  public PsiFile getContainingFile() {
    return myFile;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement[] getChildren() {
    return myChildren.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public PsiElement getNextSibling() {
    if (myParent == null) return null;
    List<PsiElementBase> siblings = myParent.myChildren;
    int i = siblings.indexOf(this);
    return i + 1 < siblings.size() ? siblings.get(i + 1) : null;
  }

  @Override
  public PsiElement getPrevSibling() {
    if (myParent == null) return null;
    int i = myParent.myChildren.indexOf(this);
    return i > 0 ? myParent.myChildren.get(i - 1) : null;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(myStart, myEnd);
  }

  @Override
  public int getStartOffsetInParent() {
    return myParent == null ? 0 : myStart - myParent.myStart;
  }

  @Override
  public int getTextOffset() {
    return myStart;
  }

  @Override
  public int getTextLength() {
    return myEnd - myStart;
  }

  @Override
  public String getText() {
    return myFile.getFileText().substring(myStart, myEnd);
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  @Override
  public boolean isValid() {
    // Every reparse, and one follows any change of the document's text, makes all elements of the
    // earlier parse invalid in this stub, unlike IntelliJ, whose incremental reparse can keep
    // elements outside the changed range valid.
    return myFile != null && myFile.isValid() && myFile.generation() == myGeneration;
  }

  @Override
  public boolean isPhysical() {
    return myFile.isPhysical();
  }

  @Override
  public PsiElement getNavigationElement() {
    return this;
  }

  @Override
  public PsiElement getOriginalElement() {
    return this;
  }

  @Override
  public PsiElement getContext() {
    return getParent();
  }

  @Override
  public PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }

  @Override
  public PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  @Override
  public PsiElement copy() {
    // Copying always throws in this stub, unlike IntelliJ, where copy returns a non-physical copy
    // of the element.
    throw new UnsupportedOperationException("copy of " + this);
  }

  @Override
  public void delete() {
    myFile.replaceText(myStart, myEnd, "");
  }

  /** Opens the element's place (its navigation element's). */
  @Override
  public void navigate(boolean requestFocus) {
    com.intellij.openapi.fileEditor.FileEditorManager.navigateTo(getNavigationElement());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + getTextRange();
  }
}
