// Stand-in for the host's DOM value converters: com.intellij.util.xml.Converter
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public abstract class Converter<T> {
  public abstract @Nullable T fromString(@Nullable String s, ConvertContext context);

  public abstract @Nullable String toString(@Nullable T t, ConvertContext context);
}
