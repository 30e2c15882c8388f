// Stand-in for the host's Java modifier lists: com.intellij.psi.PsiModifierList over javac's modifiers and annotations
package com.intellij.psi.impl.java;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.impl.PsiElementBase;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.util.TreePath;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import java.util.Set;

final class ModifierListImpl extends JavaElement implements PsiModifierList {
  private final Element myOwner;

  ModifierListImpl(Ctx ctx, JavaElement owner, Element element) {
    super(ctx, owner);
    myOwner = element;
    for (AnnotationMirror mirror : element.getAnnotationMirrors()) new AnnotationImpl(ctx, this, mirror);
  }

  ModifierListImpl(Ctx ctx, PsiElementBase owner, TreePath path, int start, int end, Element element) {
    super(ctx, owner, path, start, end);
    myOwner = element;
  }

  @Override
  String binaryText() {
    StringBuilder text = new StringBuilder();
    for (PsiAnnotation annotation : getAnnotations()) text.append(annotation.getText()).append(' ');
    for (Modifier modifier : myOwner.getModifiers()) text.append(modifier).append(' ');
    return text.toString().trim();
  }

  @Override
  public PsiAnnotation[] getAnnotations() {
    return children().stream().filter(PsiAnnotation.class::isInstance).toArray(PsiAnnotation[]::new);
  }

  private static boolean has(Set<Modifier> modifiers, String name) {
    if (PsiModifier.PACKAGE_LOCAL.equals(name)) {
      return !modifiers.contains(Modifier.PUBLIC) && !modifiers.contains(Modifier.PROTECTED) && !modifiers.contains(Modifier.PRIVATE);
    }
    return modifiers.stream().anyMatch(m -> m.toString().equals(name));
  }

  @Override
  public boolean hasModifierProperty(String name) {
    return myOwner != null && has(myOwner.getModifiers(), name);
  }

  @Override
  public boolean hasExplicitModifier(String name) {
    return isSource() ? has(((ModifiersTree)tree()).getFlags(), name) : hasModifierProperty(name);
  }

  @Override
  public PsiAnnotation addAnnotation(String qualifiedName) {
    PsiModifierListOwner owner = (PsiModifierListOwner)getParent();
    JavaElement anchor = (JavaElement)owner;
    int offset = getTextLength() > 0 ? start() : anchor.start();
    String text = myFile.getFileText();
    String indent = text.substring(text.lastIndexOf('\n', offset - 1) + 1, offset);
    myFile.replaceText(offset, offset, "@" + qualifiedName + "\n" + (indent.isBlank() ? indent : ""));
    PsiModifierListOwner current = (PsiModifierListOwner)anchor.findCurrent();
    // The result is looked up on the owner found again after the text edit and is null if that
    // owner or annotation is not found, while the host's addAnnotation is declared not-null and
    // returns the inserted annotation.
    return current == null ? null : current.getAnnotation(qualifiedName);
  }

  /** Adds an annotation after the anchor annotation, or as the first one, on a line of its own. */
  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    ModifierListImpl list = (ModifierListImpl)current();
    if (anchor == null) {
      int offset = list.getTextLength() > 0 ? list.start() : ((JavaElement)list.getParent()).start();
      return insert(offset, element.getText() + "\n" + indentAt(offset), offset, element.getClass());
    }
    JavaElement after = ((JavaElement)anchor).current();
    String prefix = "\n" + indentAt(after.start());
    return insert(after.end(), prefix + element.getText(), after.end() + prefix.length(), element.getClass());
  }

  @Override
  public String toString() {
    return "PsiModifierList:" + getText();
  }
}
