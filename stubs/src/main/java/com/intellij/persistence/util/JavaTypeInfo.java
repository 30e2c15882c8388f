// Stand-in for the persistence framework's attribute type analysis: com.intellij.persistence.util.JavaTypeInfo
package com.intellij.persistence.util;

import com.intellij.psi.PsiType;

/** A type split into its container and the contained types: [element] for a collection, [value, key] for a map. */
public final class JavaTypeInfo {
  public final JavaContainerType containerType;
  public final PsiType[] parameters;
  /** The type itself, when it is no collection or map. */
  public final PsiType baseType;

  public JavaTypeInfo(JavaContainerType containerType, PsiType... parameters) {
    this.containerType = containerType;
    this.parameters = parameters;
    baseType = containerType == null && parameters.length > 0 ? parameters[0] : null;
  }

  public PsiType getValueType() {
    return parameters.length > 0 ? parameters[0] : null;
  }

  public PsiType getKeyType() {
    return containerType == JavaContainerType.MAP && parameters.length > 1 ? parameters[1] : null;
  }
}
