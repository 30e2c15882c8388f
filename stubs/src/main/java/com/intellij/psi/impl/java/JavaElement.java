// Stand-in for the host's Java PSI elements, the base of the Java PSI of com.intellij.psi
package com.intellij.psi.impl.java;

import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import com.sun.source.tree.Tree;
import com.sun.source.util.TreePath;

/**
 * A Java element: from a source file (a text range of the file, with the javac tree path of its compilation), or from
 * a library class (no file, no text).
 */
public abstract class JavaElement extends PsiElementBase {
  final Ctx myCtx;
  /** For a member just added to a class: that class (the same object, as for the host), else null. */
  PsiClass myAddedTo;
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
      PsiElement shifted = at(myFile.mapOffset(myStart, myEditCount, true), getClass());
      return shifted != null ? shifted : at(myFile.mapOffset(myStart, myEditCount, false), getClass());
    }
    return this instanceof ClassImpl || this instanceof FieldImpl || this instanceof MethodImpl
           ? JavaModel.getInstance(getProject()).byName(element()) : null;
  }

  /** The element of the kind that starts at the offset in the file's current parse, or null. */
  <T> T at(int offset, Class<T> kind) {
    for (PsiElement e = myFile.findElementAt(offset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e.getClass() == kind && e.getTextRange().getStartOffset() == offset) return kind.cast(e);
    }
    return null;
  }

  /** This element in the file's current parse: itself while the file has not changed. */
  public JavaElement current() {
    JavaElement live = live();
    if (live == this && isSource() && !super.isValid()) throw new IncorrectOperationException("no longer in the file: " + getClass().getSimpleName());
    return live;
  }

  /** This element in the file's current parse, else (gone) itself. */
  private JavaElement live() {
    if (!isSource() || super.isValid()) return this;
    PsiElement current = findCurrent();
    return current == null ? this : (JavaElement)current;
  }

  /** The indentation of the line the offset is on. */
  String indentAt(int offset) {
    String text = myFile.getFileText();
    int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
    int end = lineStart;
    while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) end++;
    return text.substring(lineStart, end);
  }

  /** Inserts the text at the offset of the current file text and returns the element of the kind that starts at {@code start}. */
  <T> T insert(int offset, String text, int start, Class<T> kind) {
    myFile.replaceText(offset, offset, text);
    return at(start, kind);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    JavaElement current = current();
    int start = current.start();
    current.replaceWithText(newElement.getText());
    return at(start, current.getClass());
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
    JavaElement live = live();
    return !isSource() ? null : live == this ? super.getTextRange() : live.getTextRange();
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
    JavaElement live = live();
    return !isSource() ? binaryText() : live == this ? super.getText() : live.getText();
  }

  /** The text of an element without a file, as it would be written. */
  String binaryText() {
    return "";
  }

  @Override
  public boolean isValid() {
    return isSource() ? super.isValid() || findCurrent() != null : myCtx.isCurrent();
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
    JavaElement current = current();
    if (current != this) current.delete();
    else super.delete();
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
