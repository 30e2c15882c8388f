// Stand-in for the host's PSI tree walking: com.intellij.psi.util.PsiTreeUtil
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The nearest ancestor (or the element itself, when not strict) of the class; the search stops at the file. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement e = strict ? element.getParent() : element;
    while (e != null && !aClass.isInstance(e)) {
      if (e instanceof PsiFile) return null;
      e = e.getParent();
    }
    return aClass.cast(e);
  }

  public static boolean hasErrorElements(PsiElement element) {
    if (element instanceof PsiErrorElement) return true;
    for (PsiElement child : element.getChildren()) {
      if (hasErrorElements(child)) return true;
    }
    return false;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The nearest ancestor of a UAST element of the class: a UAST ancestor, or one of its Java PSI's ancestors. */
  public static <T> T getParentOfType(org.jetbrains.uast.UElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (org.jetbrains.uast.UElement.class.isAssignableFrom(aClass)) {
      @SuppressWarnings("unchecked") T parent = (T)org.jetbrains.uast.UastUtils.getParentOfType(element, (Class<org.jetbrains.uast.UElement>)aClass, strict);
      return parent;
    }
    PsiElement psi = element.getJavaPsi();
    for (PsiElement e = psi == null || !strict ? psi : psi.getParent(); e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  /** The descendants of the element of the class, in the order of the tree. */
  public static <T extends PsiElement> java.util.List<T> findChildrenOfType(PsiElement element, Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element == null) return result;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }

  /** The element of the same class and range in a copy of the element's file. */
  public static <T extends PsiElement> T findSameElementInCopy(T element, PsiFile copy) {
    if (element == null) return null;
    for (PsiElement e = copy.findElementAt(element.getTextRange().getStartOffset()); e != null; e = e.getParent()) {
      if (e.getClass() == element.getClass() && e.getTextRange().equals(element.getTextRange())) {
        @SuppressWarnings("unchecked") T same = (T)e;
        return same;
      }
    }
    return null;
  }
}
