// Stand-in for the persistence framework's attribute type analysis: com.intellij.persistence.util.JavaTypeInfo
package com.intellij.persistence.util;

import com.intellij.psi.PsiType;

/**
 * A type split into its container and the contained types: [element] for a collection, [value, key] for a map. The base
 * type is the type itself; a type that is no collection or map has no parameters and is its own value type.
 */
public final class JavaTypeInfo {
  public final JavaContainerType containerType;
  public final PsiType baseType;
  public final PsiType[] parameters;

  public JavaTypeInfo(JavaContainerType containerType, PsiType baseType, PsiType... parameters) {
    this.containerType = containerType;
    this.baseType = baseType;
    this.parameters = parameters;
  }

  public PsiType getValueType() {
    return parameters.length > 0 ? parameters[0] : containerType == null ? baseType : null;
  }

  public PsiType getKeyType() {
    return containerType == JavaContainerType.MAP && parameters.length > 1 ? parameters[1] : null;
  }
}
