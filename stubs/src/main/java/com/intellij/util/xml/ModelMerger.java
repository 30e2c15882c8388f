// Stand-in for the host's DOM model merger: com.intellij.util.xml.ModelMerger
package com.intellij.util.xml;

import java.util.Collection;

public interface ModelMerger {
  <T> T mergeModels(Class<T> aClass, Collection<? extends T> implementations);
}
