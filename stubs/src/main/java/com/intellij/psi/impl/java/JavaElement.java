// Stand-in for the host's Java PSI elements, the base of the Java PSI of com.intellij.psi
package com.intellij.psi.impl.java;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.sun.source.tree.Tree;
import com.sun.source.util.TreePath;

/**
 * A Java element: from a source file (a text range of the file, with the javac tree path of its compilation), or from
 * a library class (no file, no text).
 */
public abstract class JavaElement extends PsiElementBase {
  final Ctx myCtx;
  final TreePath myPath;

  /** A source element: a range of its file's text, under the parent (the file, or a source element). */
  JavaElement(Ctx ctx, PsiElementBase parent, TreePath path, int start, int end) {
    super(parent, Math.max(start, 0), Math.max(end, start));
    myCtx = ctx;
    myPath = path;
  }

  /** An element without text. */
  JavaElement(Ctx ctx, JavaElement parent) {
    myCtx = ctx;
    myPath = null;
    myParent = parent;
    if (parent != null) parent.myChildren.add(this);
  }

  Tree tree() {
    return myPath == null ? null : myPath.getLeaf();
  }

  TreePath child(Tree tree) {
    return new TreePath(myPath, tree);
  }

  boolean isSource() {
    return myFile != null;
  }

  /** The element of the same kind at the same place in the current parse, after this one became invalid. */
  public PsiElement findCurrent() {
    if (isSource()) {
      if (!myFile.isValid()) return null;
      PsiElement at = myFile.findElementAt(myStart);
      for (PsiElement e = at; e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (e.getClass() == getClass() && e.getTextRange().getStartOffset() == myStart) return e;
      }
      return null;
    }
    return this instanceof ClassImpl || this instanceof FieldImpl || this instanceof MethodImpl
           ? JavaModel.getInstance(getProject()).byName(element()) : null;
  }

  /** The javac element this PSI stands for, if any. */
  javax.lang.model.element.Element element() {
    return myCtx.element(myPath);
  }

  @Override
  public Project getProject() {
    return myCtx.myModel.getProject();
  }

  @Override
  public Language getLanguage() {
    return JavaLanguage.INSTANCE;
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @Override
  public TextRange getTextRange() {
    return isSource() ? super.getTextRange() : null;
  }

  @Override
  public int getTextOffset() {
    return isSource() ? super.getTextOffset() : -1;
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public String getText() {
    return isSource() ? super.getText() : binaryText();
  }

  /** The text of an element without a file, as it would be written. */
  String binaryText() {
    return "";
  }

  @Override
  public boolean isValid() {
    return isSource() ? super.isValid() : myCtx.isCurrent();
  }

  @Override
  public boolean isPhysical() {
    return isSource() && super.isPhysical();
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  @Override
  public void delete() {
    if (!isSource()) throw new UnsupportedOperationException("cannot delete a library element " + this);
    super.delete();
  }

  /** Replaces this element's text in its file. */
  void replaceWithText(String text) {
    myFile.replaceText(myStart, myEnd, text);
  }

  int start() {
    return myStart;
  }

  int end() {
    return myEnd;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + (isSource() ? getText() : binaryText());
  }
}
