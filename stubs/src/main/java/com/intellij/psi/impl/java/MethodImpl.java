// Stand-in for the host's Java methods: com.intellij.psi.PsiMethod over javac's ExecutableElement
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A method or constructor: from a source file (the builder adds its parts) or from a library class. */
class MethodImpl extends JavaElement implements PsiMethod {
  final ExecutableElement myElement;
  ModifierListImpl myModifiers;
  IdentifierImpl myName;
  ParameterListImpl myParameters;
  TypeElementImpl myReturnTypeElement;
  final List<TypeParameterImpl> myTypeParameters = new ArrayList<>();

  MethodImpl(Ctx ctx, JavaElement parent, ExecutableElement element) {
    super(ctx, parent);
    myElement = element;
    ctx.register(element, this);
    myModifiers = new ModifierListImpl(ctx, this, element);
    for (TypeParameterElement parameter : element.getTypeParameters()) myTypeParameters.add(new TypeParameterImpl(ctx, this, parameter));
  }

  MethodImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
    myElement = (ExecutableElement)ctx.element(path);
    ctx.register(myElement, this);
  }

  static MethodImpl create(Ctx ctx, JavaElement parent, ExecutableElement element) {
    return element.getEnclosingElement().getKind() == ElementKind.ANNOTATION_TYPE ? new AnnotationMethodImpl(ctx, parent, element)
                                                                                 : new MethodImpl(ctx, parent, element);
  }

  @Override
  ExecutableElement element() {
    return myElement;
  }

  @Override
  String binaryText() {
    return (isConstructor() ? "" : getReturnType().getPresentableText() + " ") + getName() + getParameterList().getText();
  }

  @Override
  public String getName() {
    return isConstructor() ? myElement.getEnclosingElement().getSimpleName().toString() : myElement.getSimpleName().toString();
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    return myName;
  }

  @Override
  public PsiModifierList getModifierList() {
    return myModifiers;
  }

  @Override
  public com.intellij.psi.javadoc.PsiDocComment getDocComment() {
    return DocCommentImpl.before(this);
  }

  @Override
  public PsiClass getContainingClass() {
    return myAddedTo != null ? myAddedTo : myParent instanceof PsiClass aClass ? aClass : null;
  }

  @Override
  public PsiTypeElement getReturnTypeElement() {
    return myReturnTypeElement;
  }

  @Override
  public PsiType getReturnType() {
    return isConstructor() ? null : myCtx.type(myElement.getReturnType());
  }

  @Override
  public synchronized PsiParameterList getParameterList() {
    if (myParameters == null) {
      myParameters = new ParameterListImpl(myCtx, this);
      for (VariableElement parameter : myElement.getParameters()) new ParameterImpl(myCtx, myParameters, parameter);
    }
    return myParameters;
  }

  @Override
  public boolean isConstructor() {
    return myElement.getKind() == ElementKind.CONSTRUCTOR;
  }

  @Override
  public boolean isVarArgs() {
    return myElement.isVarArgs();
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    return myTypeParameters.toArray(PsiTypeParameter.EMPTY_ARRAY);
  }

  private List<String> parameterTypes() {
    return Arrays.stream(getParameterList().getParameters()).map(p -> p.getType().getCanonicalText()).toList();
  }

  @Override
  public PsiMethod[] findSuperMethods() {
    PsiClass aClass = getContainingClass();
    if (!(aClass instanceof ClassImpl impl) || isConstructor() || hasModifierProperty(PsiModifier.STATIC)) return PsiMethod.EMPTY_ARRAY;
    List<PsiMethod> result = new ArrayList<>();
    for (PsiClass superClass : impl.hierarchy().subList(1, impl.hierarchy().size())) {
      for (PsiMethod method : superClass.findMethodsByName(getName(), false)) {
        // Overrides are matched by name and identical canonical parameter text, with no
        // substitution of type arguments, so m(T) in Base<T> is not found for m(String) in Sub
        // extends Base<String>, unlike the host, which compares signatures after substitution;
        // only methods built by this stub count.
        if (method instanceof MethodImpl m && m.parameterTypes().equals(parameterTypes()) && !method.hasModifierProperty(PsiModifier.PRIVATE)) {
          result.add(method);
        }
      }
    }
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }

  @Override
  public String toString() {
    return "PsiMethod:" + getName();
  }

  /** An element of an annotation type, with its default value. */
  static final class AnnotationMethodImpl extends MethodImpl implements PsiAnnotationMethod {
    PsiAnnotationMemberValue myDefault;

    AnnotationMethodImpl(Ctx ctx, JavaElement parent, ExecutableElement element) {
      super(ctx, parent, element);
    }

    AnnotationMethodImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public synchronized PsiAnnotationMemberValue getDefaultValue() {
      if (myDefault == null && !isSource() && myElement.getDefaultValue() != null) {
        myDefault = Values.fromAnnotationValue(myCtx, this, myElement.getDefaultValue());
      }
      return myDefault;
    }
  }
}
