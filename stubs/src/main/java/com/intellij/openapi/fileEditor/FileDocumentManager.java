// Stand-in for the host's file documents: com.intellij.openapi.fileEditor.FileDocumentManager
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/** One document per file, loaded on first request; {@link #saveDocument} writes it back. */
public final class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> myDocuments = new WeakHashMap<>();
  private final Map<Document, VirtualFile> myFiles = new WeakHashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public synchronized Document getDocument(VirtualFile file) {
    if (file.isDirectory()) return null;
    Document document = myDocuments.get(file);
    if (document == null) {
      try {
        // Always decoded as UTF-8, and a read failure throws; the host uses the file's charset and
        // gives null for binary files.
        CharSequence text = file instanceof LightVirtualFile light ? light.getContent()
                                                                    : new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
        document = new Document(text.toString().replace("\r\n", "\n"));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      myDocuments.put(file, document);
      myFiles.put(document, file);
    }
    return document;
  }

  /** The document of a file made by the host itself, such as the window of an injected file. */
  public synchronized void putDocument(VirtualFile file, Document document) {
    myDocuments.put(file, document);
    myFiles.put(document, file);
  }

  public synchronized VirtualFile getFile(Document document) {
    return myFiles.get(document);
  }

  public void saveDocument(Document document) {
    VirtualFile file = getFile(document);
    if (file == null) return;
    try {
      // Written as UTF-8 with \n line ends, unlike the host, which keeps the file's own charset
      // and line separator.
      file.setBinaryContent(document.getText().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
