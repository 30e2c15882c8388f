// Stand-in for the host's UAST for Java: the org.jetbrains.uast elements, thin wrappers over the Java PSI
package org.jetbrains.uast.java;

import com.intellij.psi.*;
import org.jetbrains.uast.*;
import org.jetbrains.uast.expressions.UInjectionHost;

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
    if (element instanceof PsiLocalVariable v) return new JavaUVariable<>(v);
    if (element instanceof PsiMethodCallExpression call) return new JavaUCallExpression(call);
    if (element instanceof PsiReferenceExpression reference) {
      return reference.getQualifierExpression() != null ? new JavaUQualifiedReference(reference) : new JavaUReference(reference);
    }
    if (element instanceof PsiPolyadicExpression polyadic) return new JavaUPolyadicExpression(polyadic);
    if (element instanceof PsiField f) return new JavaUField(f);
    if (element instanceof PsiAnnotation a) return new JavaUAnnotation(a);
    if (element instanceof PsiLiteralExpression literal && literal instanceof PsiLanguageInjectionHost) return new JavaUInjectionHost(literal);
    if (element instanceof PsiAnnotationMemberValue v) return new JavaUExpression(v);
    if (element instanceof PsiTypeElement t) return new JavaUTypeReference(t);
    // Many PSI kinds that the host's Java UAST converts, such as statements, blocks, assignments
    // and lambdas, give null in this stub, so getUastParent skips past them to the nearest PSI
    // ancestor that does convert.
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
      // A top-level class gets null here, whereas the host gives the file's UFile as its parent.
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

    @Override
    public UTypeReferenceExpression getReturnTypeReference() {
      return myPsi.getReturnTypeElement() == null ? null : new JavaUTypeReference(myPsi.getReturnTypeElement());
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
      // Wraps the value as a plain JavaUExpression, so a string literal or a reference found here
      // is not a UInjectionHost or a UReferenceExpression, unlike what convert or the host's UAST
      // gives for the same PSI; findDeclaredAttributeValue below does the same.
      return value == null ? null : new JavaUExpression(value);
    }

    @Override
    public UExpression findDeclaredAttributeValue(String name) {
      PsiAnnotationMemberValue value = myPsi.findDeclaredAttributeValue(name);
      return value == null ? null : new JavaUExpression(value);
    }
  }

  static UExpression convertExpression(PsiElement element) {
    return element == null ? null : (UExpression)convert(element);
  }

  static final class JavaUCallExpression extends JavaUExpression implements UCallExpression {
    JavaUCallExpression(PsiMethodCallExpression psi) {
      super(psi);
    }

    @Override
    public UExpression getReceiver() {
      return convertExpression(((PsiMethodCallExpression)myPsi).getMethodExpression().getQualifierExpression());
    }

    @Override
    public List<UExpression> getValueArguments() {
      return Arrays.stream(((PsiMethodCallExpression)myPsi).getArgumentList().getExpressions()).map(JavaUElements::convertExpression).toList();
    }

    @Override
    public PsiElement resolve() {
      return ((PsiMethodCallExpression)myPsi).resolveMethod();
    }
  }

  static class JavaUReference extends JavaUExpression implements UReferenceExpression {
    JavaUReference(PsiReferenceExpression psi) {
      super(psi);
    }

    @Override
    public PsiElement resolve() {
      return ((PsiReferenceExpression)myPsi).resolve();
    }
  }

  static final class JavaUQualifiedReference extends JavaUReference implements UQualifiedReferenceExpression {
    JavaUQualifiedReference(PsiReferenceExpression psi) {
      super(psi);
    }

    @Override
    public UExpression getReceiver() {
      return convertExpression(((PsiReferenceExpression)myPsi).getQualifierExpression());
    }
  }

  static final class JavaUPolyadicExpression extends JavaUExpression implements UPolyadicExpression {
    JavaUPolyadicExpression(PsiPolyadicExpression psi) {
      super(psi);
    }

    @Override
    public List<UExpression> getOperands() {
      return Arrays.stream(((PsiPolyadicExpression)myPsi).getOperands()).map(JavaUElements::convertExpression).toList();
    }
  }

  static class JavaUExpression extends Base<PsiAnnotationMemberValue> implements UExpression {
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
      // Any other expression, even a constant one such as 1 + 2, gives null in this stub, whereas
      // the host's Java UAST computes its constant value.
      return null;
    }
  }

  /** A string literal, which can hold a fragment of another language. */
  static final class JavaUInjectionHost extends JavaUExpression implements UInjectionHost {
    JavaUInjectionHost(PsiLiteralExpression psi) {
      super(psi);
    }

    @Override
    public PsiLanguageInjectionHost getPsiLanguageInjectionHost() {
      return (PsiLanguageInjectionHost)myPsi;
    }
  }
}
