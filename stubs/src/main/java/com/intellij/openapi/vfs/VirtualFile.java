// Stand-in for the host's virtual files: com.intellij.openapi.vfs.VirtualFile
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public abstract String getPath();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract byte[] contentsToByteArray() throws IOException;

  public abstract void setBinaryContent(byte[] content) throws IOException;

  public abstract long getModificationStamp();

  public abstract VirtualFileSystem getFileSystem();

  public String getUrl() {
    return getFileSystem().getProtocol() + "://" + getPath();
  }

  public String getPresentableUrl() {
    // Keeps forward slashes; the platform gives a local file's path with the system's separator.
    return getPath();
  }

  public String getExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  public InputStream getInputStream() throws IOException {
    return new java.io.ByteArrayInputStream(contentsToByteArray());
  }

  public boolean isWritable() {
    return !java.nio.file.Files.exists(java.nio.file.Path.of(getPath())) || java.nio.file.Files.isWritable(java.nio.file.Path.of(getPath()));
  }

  public void setWritable(boolean writable) throws IOException {
    java.nio.file.Path path = java.nio.file.Path.of(getPath());
    if (java.nio.file.Files.exists(path) && !path.toFile().setWritable(writable)) throw new IOException("cannot change " + path);
  }

  public boolean exists() {
    return isValid();
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String part : relativePath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  public Path toNioPath() {
    // Turns any file's path into a local path here; the platform throws
    // UnsupportedOperationException for a file system with no local paths.
    return Path.of(getPath());
  }

  @Override
  public String toString() {
    return "VirtualFile: " + getPresentableUrl();
  }
}
