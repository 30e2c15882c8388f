// Stand-in for the host's file chooser settings: com.intellij.openapi.fileChooser.FileChooserDescriptor
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** What a file chooser may pick: files or folders, of which type, under which roots. */
public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;
  private final boolean myChooseMultiple;
  private final List<VirtualFile> myRoots = new ArrayList<>();
  private final Map<DataKey<?>, Object> myUserData = new HashMap<>();
  private FileType myFileType;
  private Condition<? super VirtualFile> myFileFilter;
  private boolean myTreeRootVisible;
  private String myTitle;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    // The chooseJars, chooseJarsAsFiles and chooseJarContents flags are dropped here; the host
    // keeps them to decide whether jars can be picked or browsed into.
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
    myChooseMultiple = chooseMultiple;
  }

  public @NotNull FileChooserDescriptor withExtensionFilter(@NotNull FileType type) {
    myFileType = type;
    return this;
  }

  public @NotNull FileChooserDescriptor withFileFilter(@NotNull Condition<? super VirtualFile> filter) {
    myFileFilter = filter;
    return this;
  }

  public @NotNull FileChooserDescriptor withTreeRootVisible(boolean visible) {
    myTreeRootVisible = visible;
    return this;
  }

  public void setRoots(@NotNull List<? extends VirtualFile> roots) {
    myRoots.clear();
    myRoots.addAll(roots);
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public <T> void putUserData(@NotNull DataKey<T> key, T data) {
    myUserData.put(key, data);
  }
}
