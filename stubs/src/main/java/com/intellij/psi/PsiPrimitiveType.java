// Stand-in for the host's Java primitive types: com.intellij.psi.PsiPrimitiveType
package com.intellij.psi;

import java.util.Map;

public final class PsiPrimitiveType extends PsiType {
  private static final Map<String, String> BOXES = Map.of("boolean", "java.lang.Boolean", "byte", "java.lang.Byte",
    "char", "java.lang.Character", "short", "java.lang.Short", "int", "java.lang.Integer", "long", "java.lang.Long",
    "float", "java.lang.Float", "double", "java.lang.Double", "void", "java.lang.Void");
  private final String myName;

  PsiPrimitiveType(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public static PsiPrimitiveType getUnboxedType(PsiType type) {
    if (type instanceof PsiClassType) {
      for (Map.Entry<String, String> e : BOXES.entrySet()) {
        if (e.getValue().equals(type.getCanonicalText()) && !"void".equals(e.getKey())) return PsiTypes.byName(e.getKey());
      }
    }
    return null;
  }

  @Override
  public String getCanonicalText() {
    return myName;
  }

  @Override
  public String getPresentableText() {
    return myName;
  }
}
