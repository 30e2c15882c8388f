// Stand-in for the host's class hierarchy checks: com.intellij.psi.util.InheritanceUtil
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;

public final class InheritanceUtil {
  private InheritanceUtil() {
  }

  /** Whether the class is the named class or one of its subtypes. */
  public static boolean isInheritor(PsiClass aClass, String baseClassName) {
    if (aClass == null) return false;
    if (baseClassName.equals(aClass.getQualifiedName())) return true;
    for (PsiClass superClass : aClass.getSupers()) {
      if (superClass != aClass && isInheritor(superClass, baseClassName)) return true;
    }
    return false;
  }

  public static boolean isInheritor(PsiType type, String baseClassName) {
    return isInheritor(PsiTypesUtil.getPsiClass(type), baseClassName);
  }

  public static boolean isInheritorOrSelf(PsiClass aClass, PsiClass baseClass, boolean checkDeep) {
    return aClass != null && baseClass != null && (aClass.equals(baseClass) || aClass.isInheritor(baseClass, checkDeep));
  }
}
