// Stand-in for the host's UAST tree helpers: org.jetbrains.uast.UastUtils
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public final class UastUtils {
  private UastUtils() {
  }

  public static <T extends UElement> T getParentOfType(UElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  /** The nearest UAST ancestor (or the element, when not strict) of the class; a terminator on the way gives null. */
  @SafeVarargs
  public static <T extends UElement> T getParentOfType(UElement element, Class<T> aClass, boolean strict,
                                                       Class<? extends UElement>... terminators) {
    for (UElement e = element == null ? null : strict ? element.getUastParent() : element; e != null; e = e.getUastParent()) {
      for (Class<? extends UElement> terminator : terminators) if (terminator.isInstance(e)) return null;
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  /** The declaration whose name the element is, or null. */
  public static UElement getUParentForIdentifier(com.intellij.psi.PsiElement identifier) {
    com.intellij.psi.PsiElement parent = identifier == null ? null : identifier.getParent();
    if (parent instanceof com.intellij.psi.PsiNameIdentifierOwner owner && owner.getNameIdentifier() == identifier) return UastContextKt.toUElement(parent);
    return null;
  }

  /** The first UAST ancestor (strict: from the parent) that is of none of the classes. */
  public static UElement skipParentOfType(UElement element, boolean strict, Class<?>[] parentClasses) {
    for (UElement e = element == null ? null : strict ? element.getUastParent() : element; e != null; e = e.getUastParent()) {
      UElement current = e;
      if (java.util.Arrays.stream(parentClasses).noneMatch(c -> c.isInstance(current))) return e;
    }
    return null;
  }

  /** Whether the PSI of the child lies within the PSI of the parent. */
  public static boolean isPsiAncestor(UElement parent, UElement child) {
    PsiElement ancestor = parent.getSourcePsi();
    for (PsiElement e = child.getSourcePsi(); e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  public static UClass getContainingUClass(UElement element) {
    return getParentOfType(element, UClass.class);
  }

  public static boolean isUastChildOf(UElement child, UElement parent, boolean strict) {
    if (child == null || parent == null) return false;
    for (UElement e = strict ? child.getUastParent() : child; e != null; e = e.getUastParent()) {
      if (e.equals(parent)) return true;
    }
    return false;
  }

  /** The nearest UAST element of the class at the PSI element or above it. */
  public static <T extends UElement> T findContaining(com.intellij.psi.PsiElement element, Class<T> aClass) {
    for (com.intellij.psi.PsiElement e = element; e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      UElement uElement = UastContextKt.toUElement(e);
      if (aClass.isInstance(uElement)) return aClass.cast(uElement);
    }
    return null;
  }
}
