// Stand-in for the host's iterators with a current element: com.intellij.util.containers.JBIterator
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator written as one {@link #nextImpl()} that gives the next element or calls {@link #stop()}. */
public abstract class JBIterator<E> implements Iterator<E> {
  private boolean myStopped;
  private boolean myPeeked;
  private E myPeek;
  private E myCurrent;

  protected abstract E nextImpl();

  protected final E stop() {
    myStopped = true;
    return null;
  }

  @Override
  public boolean hasNext() {
    if (!myPeeked && !myStopped) {
      E next = nextImpl();
      if (!myStopped) {
        myPeek = next;
        myPeeked = true;
      }
    }
    return myPeeked;
  }

  @Override
  public E next() {
    if (!hasNext()) throw new NoSuchElementException();
    myCurrent = myPeek;
    myPeeked = false;
    myPeek = null;
    return myCurrent;
  }

  public E current() {
    return myCurrent;
  }

  public static <E> JBIterator<E> from(Iterator<? extends E> iterator) {
    return new JBIterator<>() {
      @Override
      protected E nextImpl() {
        return iterator.hasNext() ? iterator.next() : stop();
      }
    };
  }
}
