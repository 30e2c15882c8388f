// Stand-in for the host's intentions on the element at the caret: com.intellij.codeInsight.intention.PsiElementBaseIntentionAction
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** An intention for the element at the caret, or else the one before it. */
public abstract class PsiElementBaseIntentionAction implements IntentionAction {
  private String myText = "";

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }

  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  @Override
  public final boolean isAvailable(Project project, Editor editor, PsiFile file) {
    // Unlike IntelliJ, the file is not checked to be modifiable here; only the element at the
    // caret decides.
    return elementAt(project, editor, file) != null;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement element = elementAt(project, editor, file);
    if (element != null) invoke(project, editor, element);
  }

  private PsiElement elementAt(Project project, Editor editor, PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element != null && isAvailable(project, editor, element)) return element;
    element = offset > 0 ? file.findElementAt(offset - 1) : null;
    return element != null && isAvailable(project, editor, element) ? element : null;
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
