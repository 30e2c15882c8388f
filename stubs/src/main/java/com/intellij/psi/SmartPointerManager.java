// Stand-in for the host's PSI pointer factory: com.intellij.psi.SmartPointerManager
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.java.JavaElement;

/** Pointers that find their element again in the file's current parse (same kind, same place) after an edit. */
public final class SmartPointerManager {
  private SmartPointerManager() {
  }

  @SuppressWarnings("unchecked")
  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    Project project = element.getProject();
    return new SmartPsiElementPointer<>() {
      @Override
      public E getElement() {
        if (element.isValid()) return element;
        return element instanceof JavaElement java ? (E)java.findCurrent() : null;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
  }
}
