// Stand-in for the host's files inside library jars: com.intellij.openapi.vfs.VirtualFile of the jar file system
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A directory or file of a jar, read with java.util.zip; the root is the entry "". */
public final class JarEntryFile extends VirtualFile {
  private static final Map<Path, TreeSet<String>> ENTRIES = new ConcurrentHashMap<>();
  private final Path myJar;
  private final String myEntry;

  private JarEntryFile(Path jar, String entry) {
    myJar = jar;
    myEntry = entry;
  }

  public static VirtualFile root(Path jar) {
    return Files.isRegularFile(jar) ? new JarEntryFile(jar, "") : null;
  }

  private TreeSet<String> entries() {
    // The entry list of a jar is read once and kept for the life of the process, and an unreadable
    // jar keeps an empty list, whereas the host's jar file system is refreshed when a jar changes.
    return ENTRIES.computeIfAbsent(myJar, jar -> {
      TreeSet<String> names = new TreeSet<>();
      try (ZipFile zip = new ZipFile(new File(jar.toString()))) {
        zip.stream().map(ZipEntry::getName).forEach(name -> {
          names.add(name);
          for (int i = name.indexOf('/'); i >= 0; i = name.indexOf('/', i + 1)) names.add(name.substring(0, i + 1));
        });
      }
      catch (IOException ignored) {
      }
      return names;
    });
  }

  @Override
  public String getName() {
    String name = myEntry.endsWith("/") ? myEntry.substring(0, myEntry.length() - 1) : myEntry;
    return name.isEmpty() ? myJar.getFileName().toString() : name.substring(name.lastIndexOf('/') + 1);
  }

  @Override
  public String getPath() {
    return myJar.toString().replace(File.separatorChar, '/') + "!/" + myEntry;
  }

  @Override
  public VirtualFile getParent() {
    if (myEntry.isEmpty()) return null;
    String name = myEntry.endsWith("/") ? myEntry.substring(0, myEntry.length() - 1) : myEntry;
    return new JarEntryFile(myJar, name.substring(0, name.lastIndexOf('/') + 1));
  }

  @Override
  public VirtualFile[] getChildren() {
    if (!isDirectory()) return EMPTY_ARRAY;
    return entries().subSet(myEntry, false, myEntry + Character.MAX_VALUE, false).stream()
      .filter(name -> name.indexOf('/', myEntry.length()) < 0 || name.indexOf('/', myEntry.length()) == name.length() - 1)
      .map(name -> new JarEntryFile(myJar, name)).toArray(VirtualFile[]::new);
  }

  @Override
  public boolean isDirectory() {
    return myEntry.isEmpty() || myEntry.endsWith("/");
  }

  @Override
  public boolean isValid() {
    return myEntry.isEmpty() ? Files.isRegularFile(myJar) : entries().contains(myEntry);
  }

  @Override
  public byte[] contentsToByteArray() throws IOException {
    try (ZipFile zip = new ZipFile(new File(myJar.toString()))) {
      ZipEntry entry = zip.getEntry(myEntry);
      if (entry == null) throw new IOException("no entry " + getPath());
      return zip.getInputStream(entry).readAllBytes();
    }
  }

  @Override
  public void setBinaryContent(byte[] content) throws IOException {
    throw new IOException("a library jar is read-only: " + getPath());
  }

  @Override
  public long getModificationStamp() {
    // Fixed at 0, so a change to the jar never shows in the stamp, unlike the host's files, whose
    // stamp changes with their content.
    return 0;
  }

  @Override
  public VirtualFileSystem getFileSystem() {
    return JarFileSystem.getInstance();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JarEntryFile file && file.myJar.equals(myJar) && file.myEntry.equals(myEntry);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myJar, myEntry);
  }
}
