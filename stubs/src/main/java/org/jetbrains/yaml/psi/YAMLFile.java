// Stand-in for the YAML plug-in's files: org.jetbrains.yaml.psi.YAMLFile
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

public interface YAMLFile extends PsiFile {
  List<YAMLDocument> getDocuments();
}
