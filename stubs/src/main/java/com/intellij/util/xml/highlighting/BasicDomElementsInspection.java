// Stand-in for the host's DOM file inspections: com.intellij.util.xml.highlighting.BasicDomElementsInspection
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

/** Checks the DOM files of one root class: their problems go to the inspection's holder, on the element's XML or the file. */
public abstract class BasicDomElementsInspection<T extends DomElement> extends LocalInspectionTool {
  private final Class<T> myDomClass;

  protected BasicDomElementsInspection(Class<T> domClass) {
    myDomClass = domClass;
  }

  protected abstract void checkFileElement(DomFileElement<T> fileElement, DomElementAnnotationHolder holder);

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitFile(PsiFile file) {
        DomFileElement<T> fileElement = file instanceof XmlFile xml ? DomManager.getDomManager(file.getProject()).getFileElement(xml, myDomClass) : null;
        if (fileElement == null) return;
        checkFileElement(fileElement, (element, severity, message, fixes) -> {
          PsiElement anchor = element.getXmlElement() != null ? element.getXmlElement() : file;
          holder.registerProblem(anchor, message, fixes);
        });
      }
    };
  }
}
