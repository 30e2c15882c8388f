// Stand-in for the host's in-memory files: com.intellij.testFramework.LightVirtualFile
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
  private static final VirtualFileSystem MEMORY = new VirtualFileSystem() {
    @Override
    public String getProtocol() {
      return "mock";
    }

    @Override
    public VirtualFile findFileByPath(String path) {
      return null;
    }
  };

  private final String myName;
  private final FileType myFileType;
  private CharSequence myContent;
  private Language myLanguage;
  private long myModificationStamp;

  public LightVirtualFile(String name, CharSequence content) {
    this(name, (FileType)null, content);
  }

  public LightVirtualFile(String name, FileType fileType, CharSequence content) {
    myName = name;
    myFileType = fileType;
    myContent = content;
  }

  public LightVirtualFile(String name, Language language, CharSequence content) {
    this(name, FileTypeManager.getInstance().findFileTypeByLanguage(language), content);
    myLanguage = language;
  }

  public CharSequence getContent() {
    return myContent;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public FileType getFileType() {
    return myFileType != null ? myFileType : super.getFileType();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    // Always valid in this stub; the platform's LightVirtualFile can be marked invalid, after
    // which isValid is false.
    return true;
  }

  @Override
  public byte[] contentsToByteArray() {
    // Always encodes as UTF-8 here, while the platform's LightVirtualFile encodes with the file's
    // own charset.
    return myContent.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public void setBinaryContent(byte[] content) {
    myContent = new String(content, StandardCharsets.UTF_8);
    myModificationStamp++;
  }

  @Override
  public long getModificationStamp() {
    return myModificationStamp;
  }

  @Override
  public VirtualFileSystem getFileSystem() {
    return MEMORY;
  }
}
