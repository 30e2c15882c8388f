// Stand-in for the host's descriptor files: com.intellij.util.descriptors.ConfigFile
package com.intellij.util.descriptors;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

/** A descriptor file; its modification count follows the file's text. */
public interface ConfigFile extends ModificationTracker {
  String getUrl();

  VirtualFile getVirtualFile();

  PsiFile getPsiFile();

  XmlFile getXmlFile();

  ConfigFileMetaData getMetaData();

  ConfigFileInfo getInfo();
}
