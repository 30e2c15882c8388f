// Stand-in for the host's UAST for Java: the org.jetbrains.uast elements, thin wrappers over the Java PSI
package org.jetbrains.uast.java;

import com.intellij.psi.*;
import org.jetbrains.uast.*;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class JavaUElements {
  private JavaUElements() {
  }

  /** The UAST element of a Java PSI element, or null for PSI that has none (identifiers, modifier lists, ...). */
  public static UElement convert(PsiElement element) {
    if (element instanceof PsiTypeParameter) return null;
    if (element instanceof PsiClass c) return new JavaUClass(c);
    if (element instanceof PsiMethod m) return new JavaUMethod(m);
    if (element instanceof PsiParameter p) return new JavaUParameter(p);
    if (element instanceof PsiField f) return new JavaUField(f);
    if (element instanceof PsiAnnotation a) return new JavaUAnnotation(a);
    if (element instanceof PsiAnnotationMemberValue v) return new JavaUExpression(v);
    return null;
  }

  private abstract static class Base<P extends PsiElement> implements UElement {
    final P myPsi;

    Base(P psi) {
      myPsi = psi;
    }

    @Override
    public PsiElement getSourcePsi() {
      return myPsi;
    }

    @Override
    public P getJavaPsi() {
      return myPsi;
    }

    @Override
    public UElement getUastParent() {
      for (PsiElement e = myPsi.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
        UElement parent = convert(e);
        if (parent != null) return parent;
      }
      return null;
    }

    public List<UAnnotation> getUAnnotations() {
      return myPsi instanceof PsiModifierListOwner owner
             ? Arrays.stream(owner.getAnnotations()).map(a -> (UAnnotation)new JavaUAnnotation(a)).toList() : List.of();
    }

    @Override
    public boolean equals(Object o) {
      return o != null && o.getClass() == getClass() && Objects.equals(((Base<?>)o).myPsi, myPsi);
    }

    @Override
    public int hashCode() {
      return myPsi.hashCode();
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "(" + myPsi + ")";
    }
  }

  static final class JavaUClass extends Base<PsiClass> implements UClass {
    JavaUClass(PsiClass psi) {
      super(psi);
    }

    @Override
    public String getQualifiedName() {
      return myPsi.getQualifiedName();
    }

    @Override
    public UField[] getFields() {
      return Arrays.stream(myPsi.getFields()).map(JavaUField::new).toArray(UField[]::new);
    }

    @Override
    public UMethod[] getMethods() {
      return Arrays.stream(myPsi.getMethods()).map(JavaUMethod::new).toArray(UMethod[]::new);
    }
  }

  static final class JavaUMethod extends Base<PsiMethod> implements UMethod {
    JavaUMethod(PsiMethod psi) {
      super(psi);
    }

    @Override
    public String getName() {
      return myPsi.getName();
    }
  }

  static class JavaUVariable<V extends PsiVariable> extends Base<V> implements UVariable {
    JavaUVariable(V psi) {
      super(psi);
    }

    @Override
    public String getName() {
      return myPsi.getName();
    }

    @Override
    public PsiType getType() {
      return myPsi.getType();
    }

    @Override
    public UTypeReferenceExpression getTypeReference() {
      PsiTypeElement typeElement = myPsi.getTypeElement();
      return typeElement == null ? null : new JavaUTypeReference(typeElement);
    }
  }

  static final class JavaUTypeReference extends Base<PsiTypeElement> implements UTypeReferenceExpression {
    JavaUTypeReference(PsiTypeElement psi) {
      super(psi);
    }

    @Override
    public PsiType getType() {
      return myPsi.getType();
    }
  }

  static final class JavaUField extends JavaUVariable<PsiField> implements UField {
    JavaUField(PsiField psi) {
      super(psi);
    }
  }

  static final class JavaUParameter extends JavaUVariable<PsiParameter> implements UParameter {
    JavaUParameter(PsiParameter psi) {
      super(psi);
    }
  }

  static final class JavaUAnnotation extends Base<PsiAnnotation> implements UAnnotation {
    JavaUAnnotation(PsiAnnotation psi) {
      super(psi);
    }

    @Override
    public String getQualifiedName() {
      return myPsi.getQualifiedName();
    }

    @Override
    public UExpression findAttributeValue(String name) {
      PsiAnnotationMemberValue value = myPsi.findAttributeValue(name);
      return value == null ? null : new JavaUExpression(value);
    }

    @Override
    public UExpression findDeclaredAttributeValue(String name) {
      PsiAnnotationMemberValue value = myPsi.findDeclaredAttributeValue(name);
      return value == null ? null : new JavaUExpression(value);
    }
  }

  static final class JavaUExpression extends Base<PsiAnnotationMemberValue> implements UExpression {
    JavaUExpression(PsiAnnotationMemberValue psi) {
      super(psi);
    }

    @Override
    public Object evaluate() {
      if (myPsi instanceof PsiLiteral literal) return literal.getValue();
      if (myPsi instanceof PsiReferenceExpression reference && reference.resolve() instanceof PsiVariable variable
          && !(variable instanceof PsiEnumConstant)) {
        return variable.computeConstantValue();
      }
      return null;
    }
  }
}
