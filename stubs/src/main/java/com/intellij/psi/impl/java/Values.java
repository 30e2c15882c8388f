// Stand-in for the host's Java expressions in annotations: the PSI of com.intellij.psi for annotation values and literals
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.sun.source.tree.LiteralTree;
import com.sun.source.util.TreePath;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.SimpleAnnotationValueVisitor14;
import java.util.List;
import java.util.Map;

/** Annotation values and expressions: from source trees, or from the values of library annotations. */
final class Values {
  private static final Map<Class<?>, PsiType> PRIMITIVES = Map.of(Boolean.class, PsiTypes.booleanType(), Byte.class, PsiTypes.byteType(),
    Character.class, PsiTypes.charType(), Short.class, PsiTypes.shortType(), Integer.class, PsiTypes.intType(), Long.class, PsiTypes.longType(),
    Float.class, PsiTypes.floatType(), Double.class, PsiTypes.doubleType());

  private Values() {
  }

  static PsiAnnotationMemberValue fromAnnotationValue(Ctx ctx, JavaElement parent, AnnotationValue value) {
    return value.accept(new SimpleAnnotationValueVisitor14<PsiAnnotationMemberValue, Void>() {
      @Override
      protected PsiAnnotationMemberValue defaultAction(Object o, Void unused) {
        return new LiteralImpl(ctx, parent, o, value.toString());
      }

      @Override
      public PsiAnnotationMemberValue visitType(TypeMirror t, Void unused) {
        return new ClassAccessImpl(ctx, parent, t);
      }

      @Override
      public PsiAnnotationMemberValue visitEnumConstant(VariableElement c, Void unused) {
        return new RefExprImpl(ctx, parent, c);
      }

      @Override
      public PsiAnnotationMemberValue visitAnnotation(AnnotationMirror a, Void unused) {
        return new AnnotationImpl(ctx, parent, a);
      }

      @Override
      public PsiAnnotationMemberValue visitArray(List<? extends AnnotationValue> values, Void unused) {
        ArrayValueImpl array = new ArrayValueImpl(ctx, parent);
        for (AnnotationValue v : values) fromAnnotationValue(ctx, array, v);
        return array;
      }
    }, null);
  }

  static PsiClassType classType(JavaModel model, String qualifiedName, PsiType... parameters) {
    return new ClassTypeImpl(model.getProject(), qualifiedName, parameters, null, null);
  }

  /** A literal. */
  static final class LiteralImpl extends JavaElement implements PsiLiteralExpression, PsiLanguageInjectionHost {
    private final Object myValue;
    private final String myText;

    LiteralImpl(Ctx ctx, JavaElement parent, Object value, String text) {
      super(ctx, parent);
      myValue = value;
      myText = text;
    }

    LiteralImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
      myValue = ((LiteralTree)path.getLeaf()).getValue();
      myText = null;
    }

    @Override
    String binaryText() {
      return myText;
    }

    @Override
    public Object getValue() {
      return myValue;
    }

    @Override
    public PsiType getType() {
      if (isSource()) return myCtx.type(myCtx.typeMirror(myPath));
      return myValue instanceof String ? classType(myCtx.myModel, CommonClassNames.JAVA_LANG_STRING)
                                       : myValue == null ? PsiTypes.nullType() : PRIMITIVES.get(myValue.getClass());
    }

    @Override
    public boolean isValidHost() {
      return myValue instanceof String;
    }

    /** A source string literal gets the references of the registered contributors. */
    @Override
    public PsiReference[] getReferences() {
      return isSource() && myValue instanceof String ? ReferenceProvidersRegistry.getReferencesFromProviders(this) : PsiReference.EMPTY_ARRAY;
    }

    @Override
    public String toString() {
      return "PsiLiteralExpression:" + getText();
    }
  }

  /** A name: of an enum constant, a constant, or a class. */
  static final class RefExprImpl extends CodeReferenceBase implements PsiReferenceExpression {
    private final VariableElement myConstant;

    RefExprImpl(Ctx ctx, JavaElement parent, VariableElement constant) {
      super(ctx, parent);
      myConstant = constant;
    }

    RefExprImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
      myConstant = null;
    }

    @Override
    String binaryText() {
      return ((TypeElement)myConstant.getEnclosingElement()).getQualifiedName() + "." + myConstant.getSimpleName();
    }

    @Override
    public PsiElement resolve() {
      return myCtx.psi(isSource() ? myCtx.element(myPath) : myConstant);
    }

    @Override
    public String getReferenceName() {
      return isSource() ? sourceReferenceName() : myConstant.getSimpleName().toString();
    }

    @Override
    public String getQualifiedName() {
      return isSource() ? tree().toString() : binaryText();
    }

    @Override
    public PsiExpression getQualifierExpression() {
      return children().stream().filter(PsiExpression.class::isInstance).map(PsiExpression.class::cast).findFirst().orElse(null);
    }

    @Override
    public PsiType getType() {
      return isSource() ? myCtx.type(myCtx.typeMirror(myPath)) : myCtx.type(myConstant.asType());
    }

    @Override
    public String toString() {
      return "PsiReferenceExpression:" + getText();
    }
  }

  /** A class literal, {@code X.class}. */
  static final class ClassAccessImpl extends JavaElement implements PsiClassObjectAccessExpression {
    TypeElementImpl myOperand;

    ClassAccessImpl(Ctx ctx, JavaElement parent, TypeMirror type) {
      super(ctx, parent);
      myOperand = new TypeElementImpl(ctx, this, ctx.type(type));
    }

    ClassAccessImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    String binaryText() {
      return myOperand.getType().getCanonicalText() + ".class";
    }

    @Override
    public PsiTypeElement getOperand() {
      return myOperand;
    }

    @Override
    public PsiType getType() {
      return classType(myCtx.myModel, CommonClassNames.JAVA_LANG_CLASS, myOperand.getType());
    }
  }

  /** An array of values, {@code {a, b}}. */
  static final class ArrayValueImpl extends JavaElement implements PsiArrayInitializerMemberValue {
    ArrayValueImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    ArrayValueImpl(Ctx ctx, JavaElement parent) {
      super(ctx, parent);
    }

    @Override
    String binaryText() {
      StringBuilder text = new StringBuilder("{");
      for (PsiAnnotationMemberValue value : getInitializers()) text.append(text.length() > 1 ? ", " : "").append(value.getText());
      return text.append("}").toString();
    }

    @Override
    public PsiAnnotationMemberValue[] getInitializers() {
      return children().stream().filter(PsiAnnotationMemberValue.class::isInstance).toArray(PsiAnnotationMemberValue[]::new);
    }
  }

  /** Any other source expression. */
  static final class ExprImpl extends TypedImpl {
    ExprImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }
  }

  /** A source expression of the type javac gives it. */
  abstract static class TypedImpl extends JavaElement implements PsiExpression {
    TypedImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiType getType() {
      return myCtx.type(myCtx.typeMirror(myPath));
    }
  }
}
