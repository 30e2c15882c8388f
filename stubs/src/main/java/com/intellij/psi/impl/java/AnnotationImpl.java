// Stand-in for the host's Java annotations: com.intellij.psi.PsiAnnotation over javac's annotation trees and mirrors
package com.intellij.psi.impl.java;

import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.tree.AnnotationTree;
import com.sun.source.util.TreePath;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An annotation written in a source file (its tree), or read from a library class (its mirror). */
final class AnnotationImpl extends JavaElement implements PsiAnnotation {
  private final AnnotationMirror myMirror;
  AnnotationParameterListImpl myParameters;

  AnnotationImpl(Ctx ctx, JavaElement parent, AnnotationMirror mirror) {
    super(ctx, parent);
    myMirror = mirror;
    myParameters = new AnnotationParameterListImpl(ctx, this);
    for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> e : mirror.getElementValues().entrySet()) {
      NameValuePairImpl pair = new NameValuePairImpl(ctx, myParameters, e.getKey().getSimpleName().toString());
      Values.fromAnnotationValue(ctx, pair, e.getValue());
    }
  }

  AnnotationImpl(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(ctx, parent, path, start, end);
    myMirror = null;
  }

  @Override
  String binaryText() {
    return myMirror.toString();
  }

  @Override
  public String getQualifiedName() {
    if (myMirror != null) return ((TypeElement)myMirror.getAnnotationType().asElement()).getQualifiedName().toString();
    AnnotationTree tree = (AnnotationTree)tree();
    TypeMirror type = myCtx.typeMirror(child(tree.getAnnotationType()));
    return type != null && type.getKind() == TypeKind.DECLARED ? ((TypeElement)((DeclaredType)type).asElement()).getQualifiedName().toString()
                                                               : tree.getAnnotationType().toString();
  }

  @Override
  public PsiAnnotationParameterList getParameterList() {
    return myParameters;
  }

  @Override
  public PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName) {
    String name = attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName;
    for (PsiNameValuePair pair : myParameters.getAttributes()) {
      if (name.equals(pair.getAttributeName())) return pair.getValue();
    }
    return null;
  }

  @Override
  public PsiAnnotationMemberValue findAttributeValue(String attributeName) {
    PsiAnnotationMemberValue value = findDeclaredAttributeValue(attributeName);
    if (value != null) return value;
    String qualifiedName = getQualifiedName();
    PsiClass annotationType = qualifiedName == null ? null : myCtx.myModel.findClass(qualifiedName);
    if (annotationType == null) return null;
    for (PsiMethod method : annotationType.findMethodsByName(attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName, false)) {
      if (method instanceof PsiAnnotationMethod annotationMethod) return annotationMethod.getDefaultValue();
    }
    return null;
  }

  @Override
  public PsiAnnotationOwner getOwner() {
    return getParent() instanceof PsiAnnotationOwner owner ? owner : null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(String attributeName, T value) {
    String name = attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName;
    List<String> pairs = new ArrayList<>();
    boolean replaced = false;
    for (PsiNameValuePair pair : myParameters.getAttributes()) {
      if (name.equals(pair.getAttributeName())) {
        replaced = true;
        if (value != null) pairs.add(name + " = " + value.getText());
      }
      else {
        pairs.add(pair.getAttributeName() + " = " + pair.getValue().getText());
      }
    }
    if (!replaced && value != null) pairs.add(name + " = " + value.getText());
    String arguments = pairs.size() == 1 && pairs.get(0).startsWith(DEFAULT_REFERENCED_METHOD_NAME + " = ")
                       ? pairs.get(0).substring(DEFAULT_REFERENCED_METHOD_NAME.length() + 3) : String.join(", ", pairs);
    // The whole annotation is rewritten from its pairs, each as "name = value" (or a lone value
    // attribute as its bare value), so the spacing and layout of the other pairs are not kept,
    // unlike IntelliJ, which edits the one attribute in place.
    replaceWithText("@" + ((AnnotationTree)tree()).getAnnotationType() + (pairs.isEmpty() ? "" : "(" + arguments + ")"));
    PsiElement current = findCurrent();
    return current instanceof PsiAnnotation annotation ? (T)annotation.findDeclaredAttributeValue(attributeName) : null;
  }

  /** Deletes the annotation with the space after it, so that what followed takes its place. */
  @Override
  public void delete() {
    JavaElement current = current();
    String text = myFile.getFileText();
    int end = current.end();
    while (end < text.length() && Character.isWhitespace(text.charAt(end))) end++;
    myFile.replaceText(current.start(), end, "");
  }

  @Override
  public String toString() {
    return "PsiAnnotation:" + getQualifiedName();
  }
}
