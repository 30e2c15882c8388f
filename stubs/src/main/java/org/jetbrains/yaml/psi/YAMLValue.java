// Stand-in for the YAML plug-in's values: org.jetbrains.yaml.psi.YAMLValue
package org.jetbrains.yaml.psi;

public interface YAMLValue extends YAMLPsiElement {
}
