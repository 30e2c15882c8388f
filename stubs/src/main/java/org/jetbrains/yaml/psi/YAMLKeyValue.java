// Stand-in for the YAML plug-in's mapping entries: org.jetbrains.yaml.psi.YAMLKeyValue
package org.jetbrains.yaml.psi;

public interface YAMLKeyValue extends YAMLPsiElement {
  String getKeyText();

  YAMLValue getValue();
}
