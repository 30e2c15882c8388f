// Stand-in for the host's common model elements (DOM and annotation models): com.intellij.jam.model.common.CommonModelElement
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlTag;

public interface CommonModelElement {
  boolean isValid();

  XmlTag getXmlTag();

  PsiManager getPsiManager();

  Module getModule();

  PsiElement getIdentifyingPsiElement();

  PsiFile getContainingFile();

  /** An element defined by one PSI element. */
  abstract class PsiBase implements CommonModelElement {
    public abstract PsiElement getPsiElement();

    @Override
    public boolean isValid() {
      return getPsiElement().isValid();
    }

    @Override
    public XmlTag getXmlTag() {
      return null;
    }

    @Override
    public PsiManager getPsiManager() {
      return getPsiElement().getManager();
    }

    @Override
    public Module getModule() {
      return ModuleUtilCore.findModuleForPsiElement(getPsiElement());
    }

    @Override
    public PsiElement getIdentifyingPsiElement() {
      return getPsiElement();
    }

    @Override
    public PsiFile getContainingFile() {
      return getPsiElement().getContainingFile();
    }
  }

  /** An element that belongs to a module rather than to one PSI element. */
  abstract class ModuleBase implements CommonModelElement {
    @Override
    public abstract Module getModule();

    @Override
    public boolean isValid() {
      return !getModule().isDisposed();
    }

    @Override
    public XmlTag getXmlTag() {
      return null;
    }

    @Override
    public PsiManager getPsiManager() {
      return PsiManager.getInstance(getModule().getProject());
    }

    @Override
    public PsiElement getIdentifyingPsiElement() {
      return null;
    }

    @Override
    public PsiFile getContainingFile() {
      return null;
    }
  }
}
