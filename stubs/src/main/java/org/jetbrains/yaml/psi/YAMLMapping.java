// Stand-in for the YAML plug-in's mappings: org.jetbrains.yaml.psi.YAMLMapping
package org.jetbrains.yaml.psi;

import java.util.Collection;

public interface YAMLMapping extends YAMLValue {
  Collection<YAMLKeyValue> getKeyValues();

  YAMLKeyValue getKeyValueByKey(String keyText);
}
