// Stand-in for the host's embedded editor fields: com.intellij.ui.EditorTextField
package com.intellij.ui;

import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataProvider;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A panel holding an editor over the document; the editor is created when the panel is shown. */
public class EditorTextField extends JPanel implements UiDataProvider {
  private final Document myDocument;
  private final Project myProject;
  private final boolean myViewer;
  private final boolean myOneLine;
  private EditorEx myEditor;

  public EditorTextField(@NotNull Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
    super(new BorderLayout());
    myDocument = document;
    myProject = project;
    myViewer = isViewer;
    myOneLine = oneLineMode;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (myEditor == null) {
      myEditor = createEditor();
      add(myEditor.getComponent(), BorderLayout.CENTER);
    }
  }

  protected @NotNull EditorEx createEditor() {
    return new TextAreaEditor(myProject, myDocument, !myViewer, myOneLine);
  }

  public @Nullable EditorEx getEditor() {
    return myEditor;
  }

  /**
   * Does nothing in this stub; the platform's field uses it to decide whether to take its font
   * from the look and feel.
   */
  public void setFontInheritedFromLAF(boolean b) {
  }

  @Override
  public void uiDataSnapshot(@NotNull DataSink sink) {
  }

  /** A text area that edits the document. */
  private static final class TextAreaEditor implements EditorEx, DocumentListener {
    private final Project myProject;
    private final Document myDocument;
    private final JTextArea myTextArea;
    private final JScrollPane myScrollPane;

    TextAreaEditor(Project project, Document document, boolean editable, boolean oneLine) {
      myProject = project;
      myDocument = document;
      myTextArea = new JTextArea(document.getText(), oneLine ? 1 : 0, 0);
      myTextArea.setEditable(editable);
      // Edits flow only from the text area into the document. No listener is put on the document,
      // so later changes to it are not shown, unlike the platform's editor, which displays its
      // document.
      myTextArea.getDocument().addDocumentListener(this);
      myScrollPane = new JScrollPane(myTextArea);
    }

    @Override
    public @NotNull Document getDocument() {
      return myDocument;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public @NotNull JComponent getComponent() {
      return myScrollPane;
    }

    @Override
    public @NotNull CaretModel getCaretModel() {
      return new CaretModel() {
        @Override
        public void moveToOffset(int offset) {
          myTextArea.setCaretPosition(offset);
        }

        @Override
        public int getOffset() {
          return myTextArea.getCaretPosition();
        }
      };
    }

    @Override
    public void setVerticalScrollbarVisible(boolean visible) {
      myScrollPane.setVerticalScrollBarPolicy(visible ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
                                                      : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    @Override
    public void setContextMenuGroupId(@Nullable String groupId) {
      // no context menus here
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      myDocument.setText(myTextArea.getText());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      myDocument.setText(myTextArea.getText());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
  }
}
