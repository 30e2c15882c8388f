// Stand-in for the host's DOM file descriptions: com.intellij.util.xml.DomFileDescription
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.List;

/**
 * Says which XML files are DOM files of a root interface (by root tag name and namespace). Registered in plugin.xml as {@code dom.fileMetaData} or {@code dom.fileDescription}.
 */
public class DomFileDescription<T> {
  private final Class<T> myRootElementClass;
  private final String myRootTagName;
  private final List<String> myNamespaces;

  public DomFileDescription(Class<T> rootElementClass, String rootTagName, String... allPossibleRootTagNamespaces) {
    myRootElementClass = rootElementClass;
    myRootTagName = rootTagName;
    myNamespaces = Arrays.asList(allPossibleRootTagNamespaces);
  }

  public boolean isMyFile(XmlFile file, Module module) {
    XmlTag tag = file.getRootTag();
    return tag != null && tag.getLocalName().equals(myRootTagName) && (myNamespaces.isEmpty() || myNamespaces.contains(tag.getNamespace()));
  }

  public Class<T> getRootElementClass() {
    return myRootElementClass;
  }

  public String getRootTagName() {
    return myRootTagName;
  }
}
