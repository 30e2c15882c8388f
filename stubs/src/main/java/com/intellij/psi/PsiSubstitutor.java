// Stand-in for the host's type substitutions: com.intellij.psi.PsiSubstitutor
package com.intellij.psi;

import java.util.HashMap;
import java.util.Map;

/** Maps type parameters to type arguments. */
public final class PsiSubstitutor {
  public static final PsiSubstitutor EMPTY = new PsiSubstitutor(Map.of());
  private final Map<PsiTypeParameter, PsiType> myMap;

  private PsiSubstitutor(Map<PsiTypeParameter, PsiType> map) {
    myMap = map;
  }

  public PsiType substitute(PsiTypeParameter typeParameter) {
    return myMap.get(typeParameter);
  }

  /**
   * Only a class type naming a mapped type parameter is replaced; the platform substitutor also
   * substitutes inside type arguments, arrays and wildcards.
   */
  public PsiType substitute(PsiType type) {
    if (type instanceof PsiClassType classType && classType.resolve() instanceof PsiTypeParameter parameter && myMap.containsKey(parameter)) {
      return myMap.get(parameter);
    }
    return type;
  }

  public PsiSubstitutor put(PsiTypeParameter typeParameter, PsiType type) {
    Map<PsiTypeParameter, PsiType> map = new HashMap<>(myMap);
    map.put(typeParameter, type);
    return new PsiSubstitutor(map);
  }

  public PsiSubstitutor putAll(PsiClass aClass, PsiType[] arguments) {
    PsiTypeParameter[] parameters = aClass.getTypeParameters();
    if (arguments == null || arguments.length != parameters.length) return this;
    PsiSubstitutor result = this;
    for (int i = 0; i < parameters.length; i++) result = result.put(parameters[i], arguments[i]);
    return result;
  }
}
