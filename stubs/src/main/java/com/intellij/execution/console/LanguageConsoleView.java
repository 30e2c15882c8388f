// Stand-in for the host's language consoles: com.intellij.execution.console.LanguageConsoleView
package com.intellij.execution.console;

import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** A console: an input editor over an in-memory file of the console's language, above the output it prints. */
public class LanguageConsoleView implements Disposable {
  private final Project myProject;
  private final PsiFile myFile;
  private final Document myDocument;
  private final StringBuilder myOutput = new StringBuilder();
  private final JPanel myComponent = new JPanel();
  private final Editor myEditor = new Editor() {
    @Override
    public Document getDocument() {
      return myDocument;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public JComponent getComponent() {
      return myComponent;
    }

    private int myCaret;

    @Override
    public CaretModel getCaretModel() {
      return new CaretModel() {
        @Override
        public void moveToOffset(int offset) {
          myCaret = offset;
        }

        @Override
        public int getOffset() {
          return myCaret;
        }
      };
    }
  };

  public LanguageConsoleView(Project project, String title, Language language) {
    myProject = project;
    PsiFile file = PsiFileFactory.getInstance(project).createFileFromText(title + ".ql", language, "");
    myDocument = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    myFile = PsiManager.getInstance(project).findFile(file.getVirtualFile());
  }

  public PsiFile getFile() {
    return myFile;
  }

  public Document getEditorDocument() {
    return myDocument;
  }

  public Editor getCurrentEditor() {
    return myEditor;
  }

  public void setInputText(String text) {
    myDocument.setText(text);
  }

  public JComponent getComponent() {
    return myComponent;
  }

  /**
   * Gives the same panel as getComponent, whereas the host gives the input editor's component.
   */
  public JComponent getPreferredFocusableComponent() {
    return myComponent;
  }

  public void print(String text) {
    myOutput.append(text);
  }

  /** What the console's output shows. */
  public String getText() {
    return myOutput.toString();
  }

  /**
   * The body is empty here; the host releases the console's editors when it is disposed.
   */
  @Override
  public void dispose() {
  }
}
