// Stand-in for the host's local file system: com.intellij.openapi.vfs.LocalFileSystem
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Virtual files over java.nio, one instance per path, so that the same file is the same object.
 */
public final class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<Path, LocalFile> myFiles = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return "file";
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    return findFileByNioFile(Path.of(path));
  }

  public VirtualFile findFileByNioFile(Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    // Checks the disk on every call; the platform answers from its cached snapshot until it is
    // refreshed.
    if (!Files.exists(normalized)) return null;
    return myFiles.computeIfAbsent(normalized, LocalFile::new);
  }

  public VirtualFile refreshAndFindFileByNioFile(Path path) {
    // Same as a plain lookup here.
    return findFileByNioFile(path);
  }

  private final class LocalFile extends VirtualFile {
    private final Path myPath;

    LocalFile(Path path) {
      myPath = path;
    }

    @Override
    public String getName() {
      Path name = myPath.getFileName();
      return name == null ? myPath.toString() : name.toString();
    }

    @Override
    public String getPath() {
      return myPath.toString().replace(File.separatorChar, '/');
    }

    @Override
    public VirtualFile getParent() {
      Path parent = myPath.getParent();
      return parent == null ? null : findFileByNioFile(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
      if (!isDirectory()) return EMPTY_ARRAY;
      try (Stream<Path> children = Files.list(myPath)) {
        return children.sorted().map(LocalFileSystem.this::findFileByNioFile).toArray(VirtualFile[]::new);
      }
      catch (IOException e) {
        return EMPTY_ARRAY;
      }
    }

    @Override
    public boolean isDirectory() {
      return Files.isDirectory(myPath);
    }

    @Override
    public boolean isValid() {
      return Files.exists(myPath);
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
      return Files.readAllBytes(myPath);
    }

    @Override
    public void setBinaryContent(byte[] content) throws IOException {
      Files.write(myPath, content);
    }

    @Override
    public long getModificationStamp() {
      try {
        // Returns the disk time in milliseconds, or -1 on failure; the platform's stamp is a
        // change counter, with disk time given by getTimeStamp.
        return Files.getLastModifiedTime(myPath).toMillis();
      }
      catch (IOException e) {
        return -1;
      }
    }

    @Override
    public VirtualFileSystem getFileSystem() {
      return LocalFileSystem.this;
    }

    @Override
    public Path toNioPath() {
      return myPath;
    }
  }
}
