// Stand-in for the host's pattern-matching context: com.intellij.util.ProcessingContext
package com.intellij.util;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

/** What one pattern match leaves for the next step to read: values saved under keys. */
public class ProcessingContext {
  private final Map<Key<?>, Object> myValues = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T> T get(Key<T> key) {
    return (T)myValues.get(key);
  }

  public <T> void put(Key<T> key, T value) {
    myValues.put(key, value);
  }
}
