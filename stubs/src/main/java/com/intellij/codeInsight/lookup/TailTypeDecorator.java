// Stand-in for the host's completion items with a tail: com.intellij.codeInsight.lookup.TailTypeDecorator
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.TailType;

public final class TailTypeDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;
  private final TailType myTailType;

  private TailTypeDecorator(T delegate, TailType tailType) {
    myDelegate = delegate;
    myTailType = tailType;
  }

  /**
   * The tail is stored but never inserted in this stub, unlike IntelliJ.
   */
  public static <T extends LookupElement> TailTypeDecorator<T> withTail(T element, TailType type) {
    return new TailTypeDecorator<>(element, type);
  }

  public T getDelegate() {
    return myDelegate;
  }

  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }
}
