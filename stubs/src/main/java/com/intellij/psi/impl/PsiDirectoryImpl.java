// Stand-in for the host's PSI directories: com.intellij.psi.PsiDirectory
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Arrays;

final class PsiDirectoryImpl extends PsiElementBase implements PsiDirectory {
  private final Project myProject;
  private final VirtualFile myDirectory;

  PsiDirectoryImpl(Project project, VirtualFile directory) {
    myProject = project;
    myDirectory = directory;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myDirectory;
  }

  @Override
  public String getName() {
    return myDirectory.getName();
  }

  @Override
  public PsiFile findFile(String name) {
    VirtualFile child = myDirectory.findChild(name);
    return child == null || child.isDirectory() ? null : getManager().findFile(child);
  }

  @Override
  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myDirectory.findChild(name);
    return child == null ? null : getManager().findDirectory(child);
  }

  @Override
  public PsiDirectory getParentDirectory() {
    return getManager().findDirectory(myDirectory.getParent());
  }

  @Override
  public PsiElement getParent() {
    return getParentDirectory();
  }

  @Override
  public PsiElement[] getChildren() {
    return Arrays.stream(myDirectory.getChildren())
      .map(f -> f.isDirectory() ? getManager().findDirectory(f) : getManager().findFile(f)).toArray(PsiElement[]::new);
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiManager getManager() {
    return PsiManager.getInstance(myProject);
  }

  @Override
  public Language getLanguage() {
    return Language.ANY;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public boolean isValid() {
    return myDirectory.isValid();
  }

  @Override
  public boolean isPhysical() {
    // Always true in this stub, while the host reports false for a directory on a non-physical
    // file system.
    return true;
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myDirectory.getPath();
  }
}
