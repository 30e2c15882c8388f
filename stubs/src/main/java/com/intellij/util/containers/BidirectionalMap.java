// Stand-in for the host's map with lookup by value: com.intellij.util.containers.BidirectionalMap
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
  /** The keys mapped to the value, or null when there are none. */
  public @Nullable List<K> getKeysByValue(V value) {
    List<K> keys = new ArrayList<>();
    for (Map.Entry<K, V> entry : entrySet()) {
      if (Objects.equals(entry.getValue(), value)) keys.add(entry.getKey());
    }
    return keys.isEmpty() ? null : keys;
  }
}
