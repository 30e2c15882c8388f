// Stand-in for the host's DOM access: com.intellij.util.xml.DomManager
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.impl.DomManagerImpl;

public abstract class DomManager {
  public static DomManager getDomManager(Project project) {
    return project.getService(DomManagerImpl.class);
  }

  public abstract Project getProject();

  /** The DOM view of a file whose root tag is the one of the class: by its DomFileDescription, else by the class's name. */
  public abstract <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass);

  public abstract DomElement getDomElement(XmlTag tag);

  /** An element without XML: every value is null, every list empty. */
  public abstract <T extends DomElement> T createMockElement(Class<T> aClass, Module module, boolean physical);
}
