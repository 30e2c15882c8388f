// Stand-in for the YAML plug-in's block scalars (| and >): org.jetbrains.yaml.psi.YAMLScalarText
package org.jetbrains.yaml.psi;

public interface YAMLScalarText extends YAMLScalar {
}
