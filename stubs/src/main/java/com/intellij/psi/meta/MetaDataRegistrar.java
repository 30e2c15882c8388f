// Stand-in for the host's metadata registry: com.intellij.psi.meta.MetaDataRegistrar
package com.intellij.psi.meta;

import com.intellij.psi.filters.ElementFilter;

public abstract class MetaDataRegistrar {
  public abstract <T extends PsiMetaData> void registerMetaData(ElementFilter filter, Class<T> metadataDescriptorClass);
}
