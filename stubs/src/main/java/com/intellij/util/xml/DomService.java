// Stand-in for the host's DOM service: com.intellij.util.xml.DomService
package com.intellij.util.xml;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.impl.DomServiceImpl;

import java.util.List;

public abstract class DomService {
  public static DomService getInstance() {
    return ApplicationManager.getApplication().getService(DomServiceImpl.class);
  }

  public abstract <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> clazz, Project project, GlobalSearchScope scope);

  public abstract XmlFile getContainingFile(DomElement element);

  public abstract ModelMerger createModelMerger();
}
