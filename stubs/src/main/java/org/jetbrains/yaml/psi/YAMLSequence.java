// Stand-in for the YAML plug-in's sequences: org.jetbrains.yaml.psi.YAMLSequence
package org.jetbrains.yaml.psi;

public interface YAMLSequence extends YAMLValue {
}
