// Stand-in for the host's Java fields: com.intellij.psi.PsiField over javac's VariableElement
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.VariableElement;

/** A field or a parameter: from a source file (the builder adds its parts) or from a library class. */
class FieldImpl extends JavaElement implements PsiField {
  final VariableElement myElement;
  ModifierListImpl myModifiers;
  IdentifierImpl myName;
  TypeElementImpl myTypeElement;
  PsiExpression myInitializer;

  FieldImpl(Ctx ctx, JavaElement parent, VariableElement element) {
    super(ctx, parent);
    myElement = element;
    ctx.register(element, this);
    myModifiers = new ModifierListImpl(ctx, this, element);
  }

  FieldImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
    myElement = (VariableElement)ctx.element(path);
    ctx.register(myElement, this);
  }

  static FieldImpl create(Ctx ctx, JavaElement parent, VariableElement element) {
    return element.getKind() == ElementKind.ENUM_CONSTANT ? new EnumConstantImpl(ctx, parent, element) : new FieldImpl(ctx, parent, element);
  }

  @Override
  VariableElement element() {
    return myElement;
  }

  @Override
  String binaryText() {
    return getType().getPresentableText() + " " + getName();
  }

  @Override
  public String getName() {
    return myElement.getSimpleName().toString();
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    // For a library field, the name identifier and type element are never set and stay null,
    // whereas IntelliJ's compiled fields give both.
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
  public PsiType getType() {
    return myCtx.type(myElement.asType());
  }

  @Override
  public PsiTypeElement getTypeElement() {
    return myTypeElement;
  }

  @Override
  public PsiExpression getInitializer() {
    return myInitializer;
  }

  @Override
  public Object computeConstantValue() {
    return myElement.getConstantValue();
  }

  @Override
  public String toString() {
    return "PsiField:" + getName();
  }

  static final class EnumConstantImpl extends FieldImpl implements PsiEnumConstant {
    EnumConstantImpl(Ctx ctx, JavaElement parent, VariableElement element) {
      super(ctx, parent, element);
    }

    EnumConstantImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public String toString() {
      return "PsiEnumConstant:" + getName();
    }
  }
}
