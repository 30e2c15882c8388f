// Stand-in for the host's DOM converters with variants: com.intellij.util.xml.ResolvingConverter
package com.intellij.util.xml;

import java.util.Collection;

public abstract class ResolvingConverter<T> extends Converter<T> {
  public abstract Collection<? extends T> getVariants(ConvertContext context);
}
