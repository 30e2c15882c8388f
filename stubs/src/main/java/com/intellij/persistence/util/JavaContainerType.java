// Stand-in for the persistence framework's container kinds: com.intellij.persistence.util.JavaContainerType
package com.intellij.persistence.util;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/** The Java collection interfaces an attribute may be declared with. */
public enum JavaContainerType {
  MAP("java.util.Map"), LIST("java.util.List"), SET("java.util.Set"), COLLECTION("java.util.Collection");

  private final String myInterfaceName;

  JavaContainerType(String interfaceName) {
    myInterfaceName = interfaceName;
  }

  public String getInterfaceName() {
    return myInterfaceName;
  }

  /** The container type of the elements (a map keyed by the key type, Object when none is given). */
  public PsiType createCollectionType(PsiElement context, PsiType elementType, PsiType keyType) {
    String arguments = this == MAP ? (keyType == null ? "java.lang.Object" : keyType.getCanonicalText()) + ", " : "";
    return JavaPsiFacade.getElementFactory(context.getProject())
      .createTypeFromText(myInterfaceName + "<" + arguments + elementType.getCanonicalText() + ">", context);
  }

  public static boolean isCollectionOrMap(JavaContainerType type) {
    return type != null;
  }
}
