// Stand-in for the host's Java resolve context: the javac compilation a PSI element of com.intellij.psi comes from
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import javax.lang.model.element.Element;
import javax.lang.model.type.TypeMirror;
import java.util.Map;

/** The compilation an element was made from: the module's (then local is null), or one text compiled alone. */
final class Ctx {
  final JavaModel myModel;
  final Trees myTrees;
  final long myGeneration;
  private final Map<Element, JavaElement> myLocal;

  Ctx(JavaModel model, Trees trees, Map<Element, JavaElement> local) {
    myModel = model;
    myTrees = trees;
    myGeneration = model.generation();
    myLocal = local;
  }

  boolean isCurrent() {
    return myLocal != null || myGeneration == myModel.generation();
  }

  PsiElement psi(Element element) {
    if (element == null) return null;
    if (myLocal == null) return myModel.psi(element);
    JavaElement node = myLocal.get(element);
    return node != null ? node : myModel.byName(element);
  }

  void register(Element element, JavaElement node) {
    if (element == null) return;
    if (myLocal == null) myModel.register(element, node);
    else myLocal.put(element, node);
  }

  Element element(TreePath path) {
    return path == null ? null : myTrees.getElement(path);
  }

  TypeMirror typeMirror(TreePath path) {
    return path == null ? null : myTrees.getTypeMirror(path);
  }

  PsiType type(TypeMirror type) {
    return myModel.type(type, this);
  }
}
