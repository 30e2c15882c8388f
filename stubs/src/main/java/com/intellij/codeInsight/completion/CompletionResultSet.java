// Stand-in for the host's completion result: com.intellij.codeInsight.completion.CompletionResultSet
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

/** Passes the items that its prefix matcher accepts on to the consumer. */
public class CompletionResultSet {
  private final PrefixMatcher myMatcher;
  private final Consumer<LookupElement> myConsumer;
  private final boolean[] myStopped;

  public CompletionResultSet(PrefixMatcher matcher, Consumer<LookupElement> consumer) {
    this(matcher, consumer, new boolean[1]);
  }

  private CompletionResultSet(PrefixMatcher matcher, Consumer<LookupElement> consumer, boolean[] stopped) {
    myMatcher = matcher;
    myConsumer = consumer;
    myStopped = stopped;
  }

  public void addElement(LookupElement element) {
    if (myMatcher.prefixMatches(element)) myConsumer.accept(element);
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    elements.forEach(this::addElement);
  }

  public PrefixMatcher getPrefixMatcher() {
    return myMatcher;
  }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myConsumer, myStopped);
  }

  public CompletionResultSet withPrefixMatcher(String prefix) {
    return withPrefixMatcher(myMatcher.cloneWithPrefix(prefix));
  }

  public void stopHere() {
    myStopped[0] = true;
  }

  public boolean isStopped() {
    return myStopped[0];
  }
}
