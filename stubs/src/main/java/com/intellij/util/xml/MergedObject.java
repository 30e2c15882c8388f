// Stand-in for the host's merged model objects: com.intellij.util.xml.MergedObject
package com.intellij.util.xml;

import java.util.List;

public interface MergedObject<V> {
  List<V> getImplementations();
}
