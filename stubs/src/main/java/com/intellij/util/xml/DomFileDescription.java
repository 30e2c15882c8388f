// Stand-in for the host's DOM file descriptions: com.intellij.util.xml.DomFileDescription
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Says which XML files are DOM files of a root interface (by root tag name and namespace) and which abstract classes
 * implement its DOM interfaces. Registered in plugin.xml as {@code dom.fileMetaData} or {@code dom.fileDescription}.
 */
public class DomFileDescription<T> {
  private final Class<T> myRootElementClass;
  private final String myRootTagName;
  private final List<String> myNamespaces;
  private final Map<Class<?>, Class<?>> myImplementations = new HashMap<>();
  private boolean myInitialized;

  public DomFileDescription(Class<T> rootElementClass, String rootTagName, String... allPossibleRootTagNamespaces) {
    myRootElementClass = rootElementClass;
    myRootTagName = rootTagName;
    myNamespaces = Arrays.asList(allPossibleRootTagNamespaces);
  }

  protected void initializeFileDescription() {
  }

  public final <Dom extends DomElement> void registerImplementation(Class<Dom> domElementClass, Class<? extends Dom> implementationClass) {
    myImplementations.put(domElementClass, implementationClass);
  }

  /** The registered implementation class of a DOM interface, or null. */
  public synchronized Class<?> getImplementation(Class<?> domElementClass) {
    if (!myInitialized) {
      myInitialized = true;
      initializeFileDescription();
    }
    return myImplementations.get(domElementClass);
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
