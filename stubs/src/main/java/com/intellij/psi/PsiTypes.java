// Stand-in for the host's primitive type constants: com.intellij.psi.PsiTypes
package com.intellij.psi;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PsiTypes {
  private static final Map<String, PsiPrimitiveType> TYPES =
    Stream.of("boolean", "byte", "char", "short", "int", "long", "float", "double", "void", "null")
      .collect(Collectors.toMap(Function.identity(), PsiPrimitiveType::new));

  private PsiTypes() {
  }

  static PsiPrimitiveType byName(String name) {
    return TYPES.get(name);
  }

  public static PsiPrimitiveType booleanType() { return TYPES.get("boolean"); }

  public static PsiPrimitiveType byteType() { return TYPES.get("byte"); }

  public static PsiPrimitiveType charType() { return TYPES.get("char"); }

  public static PsiPrimitiveType shortType() { return TYPES.get("short"); }

  public static PsiPrimitiveType intType() { return TYPES.get("int"); }

  public static PsiPrimitiveType longType() { return TYPES.get("long"); }

  public static PsiPrimitiveType floatType() { return TYPES.get("float"); }

  public static PsiPrimitiveType doubleType() { return TYPES.get("double"); }

  public static PsiPrimitiveType voidType() { return TYPES.get("void"); }

  public static PsiPrimitiveType nullType() { return TYPES.get("null"); }
}
