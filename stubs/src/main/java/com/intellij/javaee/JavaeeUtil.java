// Stand-in for the host's Java EE descriptor helpers: com.intellij.javaee.JavaeeUtil
package com.intellij.javaee;

import com.intellij.facet.Facet;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileMetaData;

public final class JavaeeUtil {
  /** The path of the descriptor in its usual place, e.g. {@code META-INF/persistence.xml}. */
  public static String getDefaultDescriptorPath(ConfigFileMetaData metaData) {
    return metaData.getDirectoryPath() + "/" + metaData.getFileName();
  }

  /** The namespace of the file's root tag when the tag has that local name, else null. */
  public static String getRootTagNS(PsiFile file, String rootTagName) {
    XmlTag rootTag = file instanceof XmlFile xmlFile ? xmlFile.getRootTag() : null;
    return rootTag != null && rootTagName.equals(rootTag.getLocalName()) ? rootTag.getNamespace() : null;
  }

  /**
   * The host re-reads models on descriptor changes through listeners; here the models are cached against the
   * modification trackers, so nothing is installed.
   */
  public static void installDomAndJamListeners(Facet<?> facet, ConfigFileContainer container) {
  }
}
