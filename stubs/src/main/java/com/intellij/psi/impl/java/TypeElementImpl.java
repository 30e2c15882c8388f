// Stand-in for the host's Java type elements and class references: com.intellij.psi.PsiTypeElement
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.util.TreePath;

/** A type as written (source), or a type without text. */
final class TypeElementImpl extends JavaElement implements PsiTypeElement {
  private final PsiType myType;
  CodeRefImpl myReference;

  TypeElementImpl(Ctx ctx, JavaElement parent, PsiType type) {
    super(ctx, parent);
    myType = type;
  }

  TypeElementImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
    myType = null;
  }

  @Override
  String binaryText() {
    return myType.getCanonicalText();
  }

  @Override
  public PsiType getType() {
    return myType != null ? myType : myCtx.type(myCtx.typeMirror(myPath));
  }

  @Override
  public PsiJavaCodeReferenceElement getInnermostComponentReferenceElement() {
    return myReference;
  }

  /** A class name in a type: a reference to the class. */
  static final class CodeRefImpl extends CodeReferenceBase {
    CodeRefImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
      super(ctx, parent, path, start, end);
    }

    @Override
    public PsiElement resolve() {
      return myCtx.psi(myCtx.element(myPath));
    }

    @Override
    public String getReferenceName() {
      return sourceReferenceName();
    }

    @Override
    public String getQualifiedName() {
      return resolve() instanceof PsiClass aClass && aClass.getQualifiedName() != null ? aClass.getQualifiedName() : getText();
    }
  }
}
