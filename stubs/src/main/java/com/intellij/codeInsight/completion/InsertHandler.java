// Stand-in for the host's completion insert handlers: com.intellij.codeInsight.completion.InsertHandler
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public interface InsertHandler<T extends LookupElement> {
  void handleInsert(InsertionContext context, T item);
}
