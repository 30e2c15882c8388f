// Stand-in for the host's metadata contributors: com.intellij.psi.meta.MetaDataContributor
package com.intellij.psi.meta;

public interface MetaDataContributor {
  void contributeMetaData(MetaDataRegistrar registrar);
}
