// Stand-in for the host's Java types: com.intellij.psi.PsiType
package com.intellij.psi;

public abstract class PsiType {
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  /** Fully qualified text, e.g. {@code java.util.List<com.example.Order>}. */
  public abstract String getCanonicalText();

  public abstract String getPresentableText();

  public int getArrayDimensions() {
    return 0;
  }

  public PsiType getDeepComponentType() {
    return this;
  }

  /** A value of the type can be assigned to this type: the same type, or a class type of a subclass (type arguments aside). */
  public boolean isAssignableFrom(PsiType type) {
    if (equals(type)) return true;
    PsiType unboxed = this instanceof PsiPrimitiveType ? this : PsiPrimitiveType.getUnboxedType(this);
    if (unboxed != null && unboxed.equals(type instanceof PsiPrimitiveType ? type : PsiPrimitiveType.getUnboxedType(type))) return true;
    PsiClass to = this instanceof PsiClassType c ? c.resolve() : null;
    PsiClass from = type instanceof PsiClassType c ? c.resolve() : null;
    return to != null && from != null && (CommonClassNames.JAVA_LANG_OBJECT.equals(to.getQualifiedName()) || from.isInheritor(to, true));
  }

  public boolean isValid() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiType type && type.getClass() == getClass() && type.getCanonicalText().equals(getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }
}
