// Stand-in for the host's class creation from templates: com.intellij.psi.util.CreateClassUtil
package com.intellij.psi.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CreateClassUtil {
  private CreateClassUtil() {
  }

  /**
   * Creates the class's file in the directory from the template: the default class template is an empty public class
   * in its package. The file is created empty and its text written through its document, an edit like any other.
   */
  public static PsiClass createClassNamed(String qualifiedName, String templateName, PsiDirectory directory) {
    String name = StringUtil.getShortName(qualifiedName);
    String pkg = StringUtil.getPackageName(qualifiedName);
    Path path = directory.getVirtualFile().toNioPath().resolve(name + ".java");
    if (Files.exists(path)) throw new IncorrectOperationException("file " + path.getFileName() + " already exists");
    try {
      Files.createFile(path);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.toString());
    }
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
    Document document = FileDocumentManager.getInstance().getDocument(file);
    document.insertString(0, (pkg.isEmpty() ? "" : "package " + pkg + ";\n\n") + "public class " + name + " {\n}\n");
    PsiClass[] classes = ((PsiJavaFile)PsiManager.getInstance(directory.getProject()).findFile(file)).getClasses();
    if (classes.length == 0) throw new IncorrectOperationException("cannot create class " + qualifiedName + " from " + templateName);
    return classes[0];
  }
}
