// Stand-in for the host's filtered syntax tree walks: com.intellij.psi.SyntaxTraverser
package com.intellij.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks trees from its roots: {@code regard} keeps the nodes (and their subtrees) that are walked at all, {@code filter}
 * picks the nodes given back, the traversal sets the order.
 */
public final class SyntaxTraverser<T> implements Iterable<T> {
  /** How the tree is read: a node's children, parent, range and text. */
  public abstract static class Api<T> {
    public abstract Iterable<? extends T> children(T node);

    public abstract T parent(T node);

    public abstract TextRange rangeOf(T node);

    public abstract CharSequence textOf(T node);
  }

  private static final Api<PsiElement> PSI_API = new Api<>() {
    @Override
    public Iterable<? extends PsiElement> children(PsiElement node) {
      List<PsiElement> children = new ArrayList<>();
      for (PsiElement child = node.getFirstChild(); child != null; child = child.getNextSibling()) children.add(child);
      return children;
    }

    @Override
    public PsiElement parent(PsiElement node) {
      return node.getParent();
    }

    @Override
    public TextRange rangeOf(PsiElement node) {
      return node.getTextRange();
    }

    @Override
    public CharSequence textOf(PsiElement node) {
      return node.getText();
    }
  };

  public final Api<T> api;
  private final List<T> myRoots;
  private final TreeTraversal myTraversal;
  private final Condition<? super T> myFilter;
  private final Condition<? super T> myRegard;

  private SyntaxTraverser(Api<T> api, List<T> roots, TreeTraversal traversal, Condition<? super T> filter, Condition<? super T> regard) {
    this.api = api;
    myRoots = roots;
    myTraversal = traversal;
    myFilter = filter;
    myRegard = regard;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser() {
    return new SyntaxTraverser<>(PSI_API, List.of(), TreeTraversal.PRE_ORDER_DFS, Conditions.alwaysTrue(), Conditions.alwaysTrue());
  }

  public SyntaxTraverser<T> withRoot(T root) {
    return new SyntaxTraverser<>(api, root == null ? List.of() : List.of(root), myTraversal, myFilter, myRegard);
  }

  public SyntaxTraverser<T> withTraversal(TreeTraversal traversal) {
    return new SyntaxTraverser<>(api, myRoots, traversal, myFilter, myRegard);
  }

  public SyntaxTraverser<T> filter(Condition<? super T> filter) {
    Condition<? super T> previous = myFilter;
    return new SyntaxTraverser<>(api, myRoots, myTraversal, (T t) -> previous.value(t) && filter.value(t), myRegard);
  }

  public SyntaxTraverser<T> regard(Condition<? super T> regard) {
    Condition<? super T> previous = myRegard;
    return new SyntaxTraverser<>(api, myRoots, myTraversal, myFilter, (T t) -> previous.value(t) && regard.value(t));
  }

  /** The same roots, without filters, in the default order. */
  public SyntaxTraverser<T> reset() {
    return new SyntaxTraverser<>(api, myRoots, TreeTraversal.PRE_ORDER_DFS, Conditions.alwaysTrue(), Conditions.alwaysTrue());
  }

  public JBIterable<T> traverse(TreeTraversal traversal) {
    Iterable<T> nodes = traversal.traversal(myRoots, (T node) -> JBIterable.<T>from(api.children(node)).filter(myRegard::value));
    return JBIterable.from(nodes).filter(myFilter::value);
  }

  public JBIterable<T> traverse() {
    return traverse(myTraversal);
  }

  @Override
  public Iterator<T> iterator() {
    return traverse().iterator();
  }
}
