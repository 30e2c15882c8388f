// Stand-in for the host's Java type parameters: com.intellij.psi.PsiTypeParameter over javac's TypeParameterElement
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

import javax.lang.model.element.TypeParameterElement;
import java.util.Arrays;

final class TypeParameterImpl extends ClassImpl implements PsiTypeParameter {
  TypeParameterImpl(Ctx ctx, JavaElement owner, TypeParameterElement element) {
    super(ctx, element, owner);
  }

  TypeParameterImpl(Ctx ctx, PsiElementBase owner, TreePath path, int start, int end) {
    super(ctx, owner, path, start, end);
  }

  private TypeParameterElement parameter() {
    return (TypeParameterElement)myElement;
  }

  @Override
  String binaryText() {
    return getName();
  }

  @Override
  public PsiClassType[] getExtendsListTypes() {
    return parameter().getBounds().stream().map(myCtx::type).filter(PsiClassType.class::isInstance).map(PsiClassType.class::cast)
      .toArray(PsiClassType[]::new);
  }

  @Override
  public PsiClass getSuperClass() {
    return Arrays.stream(getExtendsListTypes()).map(PsiClassType::resolve).filter(c -> c != null && !c.isInterface()).findFirst()
      .orElseGet(() -> myCtx.myModel.findClass(CommonClassNames.JAVA_LANG_OBJECT));
  }

  @Override
  public PsiClass[] getInterfaces() {
    return Arrays.stream(getExtendsListTypes()).map(PsiClassType::resolve).filter(c -> c != null && c.isInterface()).toArray(PsiClass[]::new);
  }

  @Override
  public PsiClass getContainingClass() {
    return null;
  }

  @Override
  public PsiModifierListOwner getOwner() {
    // The parent is taken as the owner, so type parameters sit directly under their class or
    // method; in the host the parent is a PsiTypeParameterList and the owner is one level above
    // it.
    return (PsiModifierListOwner)getParent();
  }

  @Override
  public int getIndex() {
    return ((javax.lang.model.element.Parameterizable)parameter().getGenericElement()).getTypeParameters().indexOf(parameter());
  }

  @Override
  public String toString() {
    return "PsiTypeParameter:" + getName();
  }
}
