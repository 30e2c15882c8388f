/*
 * Provides the shared base of the query PSI. Each node is its own AST node and carries the element
 * type it was built with. It routes visitors by kind and offers child lookups by class, position
 * or token type, which the subclasses' getters are built on.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlCompositeElement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The base of the query PSI's composite elements: a node of the parsed tree with its element type. */
public class QlCompositeElementImpl extends PsiElementBase implements QlCompositeElement, ASTNode {
  private final IElementType myType;

  public QlCompositeElementImpl(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  /**
   * The element is its own AST node, so getNode().getElementType() gives myType.
   */
  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Query visitors go to the accept(QlVisitor) overload, which subclasses override to pick their
    // visit method; any other visitor gets only visitElement.
    if (visitor instanceof QlVisitor) accept((QlVisitor)visitor);
    else visitor.visitElement(this);
  }

  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitCompositeElement(this);
  }

  /** The element type of the element's first child, such as the keyword a function starts with. */
  @Nullable
  public static IElementType getFirstElementType(PsiElement element) {
    PsiElement first = element.getFirstChild();
    return first == null || first.getNode() == null ? null : first.getNode().getElementType();
  }

  @Nullable
  protected <T> T findChild(Class<T> aClass) {
    return findChild(aClass, 0);
  }

  @Nullable
  protected <T> T findChild(Class<T> aClass, int index) {
    // Collects all matches before indexing, so each call scans every child; an index at or past
    // the count gives null, e.g. index 1 when only one child matches.
    List<T> children = findChildren(aClass);
    return index < children.size() ? children.get(index) : null;
  }

  protected <T> List<T> findChildren(Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  /** The first child token of a type. */
  @Nullable
  protected PsiElement findToken(IElementType type) {
    for (PsiElement child : getChildren()) {
      // Compares element types by identity and returns the first match in child order.
      if (child.getNode() != null && child.getNode().getElementType() == type) return child;
    }
    return null;
  }

  @Override
  public String toString() {
    return myType + getTextRange().toString();
  }
}
