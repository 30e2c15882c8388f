// Stand-in for the host's tree walks: com.intellij.util.containers.TreeTraversal
package com.intellij.util.containers;

import com.intellij.util.Function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** An order of visiting the nodes of trees, given their roots and how to get a node's children. */
public abstract class TreeTraversal {
  /** Each node before its children, depth first. */
  public static final TreeTraversal PRE_ORDER_DFS = new TreeTraversal() {
    @Override
    boolean yields(boolean leaf) {
      return true;
    }
  };

  /** The nodes without children, depth first. */
  public static final TreeTraversal LEAVES_DFS = new TreeTraversal() {
    @Override
    boolean yields(boolean leaf) {
      return leaf;
    }
  };

  abstract boolean yields(boolean leaf);

  public <T> Iterable<T> traversal(Iterable<? extends T> roots, Function<? super T, ? extends Iterable<? extends T>> children) {
    return () -> new Iterator<>() {
      private final Deque<Iterator<? extends T>> myStack = new ArrayDeque<>(List.of(roots.iterator()));
      private T myNext;

      @Override
      public boolean hasNext() {
        while (myNext == null && !myStack.isEmpty()) {
          Iterator<? extends T> top = myStack.peek();
          if (!top.hasNext()) {
            myStack.pop();
            continue;
          }
          T node = top.next();
          List<T> kids = new ArrayList<>();
          children.fun(node).forEach(kids::add);
          if (!kids.isEmpty()) myStack.push(kids.iterator());
          if (yields(kids.isEmpty())) myNext = node;
        }
        return myNext != null;
      }

      @Override
      public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        T result = myNext;
        myNext = null;
        return result;
      }
    };
  }
}
