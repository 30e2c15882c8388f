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

  /** The class type that boxes this primitive type, in the context's scope. */
  public PsiClassType getBoxedType(PsiElement context) {
    String box = BOXES.get(myName);
    PsiClass boxClass = box == null ? null : JavaPsiFacade.getInstance(context.getProject()).findClass(box, context.getResolveScope());
    return boxClass == null ? null : JavaPsiFacade.getElementFactory(context.getProject()).createType(boxClass);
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
