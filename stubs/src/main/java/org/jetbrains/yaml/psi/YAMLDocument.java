// Stand-in for the YAML plug-in's documents: org.jetbrains.yaml.psi.YAMLDocument
package org.jetbrains.yaml.psi;

public interface YAMLDocument extends YAMLPsiElement {
  YAMLValue getTopLevelValue();
}
