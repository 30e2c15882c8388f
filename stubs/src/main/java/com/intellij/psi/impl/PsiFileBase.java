// Stand-in for the host's PSI files, the base of every stand-in file: com.intellij.psi.PsiFile
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A file parsed from its document's text, parsed again when the text has changed since.
 */
public abstract class PsiFileBase extends PsiElementBase implements PsiFile {
  private final Project myProject;
  private final VirtualFile myVirtualFile;
  private final FileType myFileType;
  private final Language myLanguage;
  private long myParsedStamp = -1;
  private long myFileGeneration;
  private String myText = "";
  /** The edits of a document made through {@link #replaceText}: start, end, length of the new text. */
  private static final Key<List<int[]>> EDITS = Key.create("PsiFileBase.EDITS");

  protected PsiFileBase(Project project, VirtualFile file, FileType fileType, Language language) {
    myProject = project;
    myVirtualFile = file;
    myFileType = fileType;
    myLanguage = language;
    myFile = this;
  }

  /** Builds the children of this file from its text. */
  protected abstract void parse(String text);

  public Document getFileDocument() {
    return FileDocumentManager.getInstance().getDocument(myVirtualFile);
  }

  public synchronized void ensureParsed() {
    Document document = getFileDocument();
    if (document.getModificationStamp() == myParsedStamp && myFileGeneration > 0) return;
    myParsedStamp = document.getModificationStamp();
    myFileGeneration++;
    myText = document.getText();
    myChildren.clear();
    setRange(0, myText.length());
    parse(myText);
  }

  /** Makes the next access parse the text again, e.g. when what the parse depends on has changed. */
  protected void dropParse() {
    myParsedStamp = -1;
  }

  /** The parse's number, the text parsed again first if it has changed. */
  long generation() {
    ensureParsed();
    return myFileGeneration;
  }

  private List<int[]> edits() {
    Document document = getFileDocument();
    List<int[]> edits = document.getUserData(EDITS);
    if (edits == null) document.putUserData(EDITS, edits = new ArrayList<>());
    return edits;
  }

  int editCount() {
    return edits().size();
  }

  /**
   * Where an offset taken after the first {@code since} edits is now: shifted by later edits before it, and by text
   * inserted right at it when {@code insertedBefore} (for an element that the text was put before, not into).
   */
  public int mapOffset(int offset, int since, boolean insertedBefore) {
    List<int[]> edits = edits();
    for (int i = since; i < edits.size(); i++) {
      int[] edit = edits.get(i);
      if (offset > edit[0] || insertedBefore && offset == edit[0] && edit[1] == edit[0]) offset = offset >= edit[1] ? offset + edit[2] - (edit[1] - edit[0]) : edit[0];
    }
    return offset;
  }

  public String getFileText() {
    ensureParsed();
    return myText;
  }

  /** Replaces a range of this file's text; the file is parsed again on next access. */
  public void replaceText(int start, int end, String text) {
    edits().add(new int[]{start, end, text.length()});
    getFileDocument().replaceString(start, end, text);
  }

  @Override
  public PsiElement[] getChildren() {
    ensureParsed();
    return super.getChildren();
  }

  @Override
  public PsiElement getFirstChild() {
    ensureParsed();
    return super.getFirstChild();
  }

  @Override
  public PsiElement getLastChild() {
    ensureParsed();
    return super.getLastChild();
  }

  @Override
  public TextRange getTextRange() {
    ensureParsed();
    return super.getTextRange();
  }

  @Override
  public String getText() {
    return getFileText();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public boolean isValid() {
    return myVirtualFile.isValid();
  }

  @Override
  public boolean isPhysical() {
    return myVirtualFile.getFileSystem() == LocalFileSystem.getInstance();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public String getName() {
    return myVirtualFile.getName();
  }

  @Override
  public FileType getFileType() {
    return myFileType;
  }

  @Override
  public PsiFile getOriginalFile() {
    return this;
  }

  @Override
  public PsiDirectory getContainingDirectory() {
    VirtualFile parent = myVirtualFile.getParent();
    return parent == null ? null : PsiManager.getInstance(myProject).findDirectory(parent);
  }

  @Override
  public PsiDirectory getParent() {
    return getContainingDirectory();
  }

  @Override
  public long getModificationStamp() {
    return getFileDocument().getModificationStamp();
  }

  @Override
  public PsiElement findElementAt(int offset) {
    ensureParsed();
    PsiElementBase element = this;
    outer:
    while (true) {
      for (PsiElementBase child : element.myChildren) {
        if (child.myStart <= offset && offset < child.myEnd) {
          element = child;
          continue outer;
        }
      }
      return element == this ? null : element;
    }
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
