// Stand-in for the host's DOM file roots: com.intellij.util.xml.DomFileElement
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;

/** A DOM file: the XML file (none for a mock element) and the DOM root bound to its root tag. */
final class DomFileElementImpl<T extends DomElement> extends UserDataHolderBase implements DomFileElement<T> {
  private final DomManagerImpl myManager;
  private final XmlFile myFile;
  private final Class<T> myRootClass;
  private final String myRootTagName;
  private final Module myModule;
  private final DomHandler myRoot;

  DomFileElementImpl(DomManagerImpl manager, XmlFile file, Class<T> rootClass, String rootTagName, Module module) {
    myManager = manager;
    myFile = file;
    myRootClass = rootClass;
    myRootTagName = rootTagName;
    myModule = module;
    myRoot = new DomHandler(this, null, DomHandler.Kind.ROOT, rootClass, null, rootTagName, -1);
  }

  DomHandler getRootHandler() {
    return myRoot;
  }

  @Override
  public XmlFile getFile() {
    return myFile;
  }

  @Override
  public XmlTag getRootTag() {
    XmlTag tag = myFile == null ? null : myFile.getRootTag();
    return tag != null && tag.getLocalName().equals(myRootTagName) ? tag : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T getRootElement() {
    return (T)myRoot.getProxy();
  }

  @Override
  public XmlTag getXmlTag() {
    return null;
  }

  @Override
  public XmlElement getXmlElement() {
    return myFile;
  }

  @Override
  public DomElement getParent() {
    return null;
  }

  @Override
  public <P extends DomElement> P getParentOfType(Class<P> requiredClass, boolean strict) {
    return !strict && requiredClass.isInstance(this) ? requiredClass.cast(this) : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <R extends DomElement> DomFileElement<R> getRoot() {
    return (DomFileElement<R>)this;
  }

  @Override
  public XmlTag ensureTagExists() {
    return getRootTag();
  }

  @Override
  public void undefine() {
    throw new UnsupportedOperationException("undefine of a DOM file");
  }

  /** A mock element is always valid; a file element while its file is and has the root tag. */
  @Override
  public boolean isValid() {
    return myFile == null || myFile.isValid() && getRootTag() != null;
  }

  @Override
  public boolean exists() {
    return getRootTag() != null;
  }

  @Override
  public DomManagerImpl getManager() {
    return myManager;
  }

  @Override
  public Module getModule() {
    return myModule != null || myFile == null ? myModule : ModuleUtilCore.findModuleForPsiElement(myFile);
  }

  @Override
  public String getXmlElementName() {
    return myRootTagName;
  }

  @Override
  public String toString() {
    return "DomFileElement:" + (myFile == null ? "mock " + myRootClass.getSimpleName() : myFile.getName());
  }
}
