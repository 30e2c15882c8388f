// Stand-in for the host's smart pointers: com.intellij.psi.SmartPointerManager
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.java.JavaElement;

/** A pointer keeps its element; after an edit made the element invalid it finds the element of the same kind at its place. */
public final class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return INSTANCE;
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return INSTANCE.createSmartPsiElementPointer(element);
  }

  @SuppressWarnings("unchecked")
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return () -> element.isValid() ? element : element instanceof JavaElement java ? (E)java.findCurrent() : null;
  }
}
