// Stand-in for the YAML plug-in's scalars: org.jetbrains.yaml.psi.YAMLScalar
package org.jetbrains.yaml.psi;

public interface YAMLScalar extends YAMLValue {
  /** The value the scalar stands for: without quotes, escapes and block indentation. */
  String getTextValue();
}
