package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiFileBase;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** A query file (or injected query fragment); the persistence model it resolves against is kept in its user data. */
public abstract class QlFile extends PsiFileBase {
  public static final Key<QlModel> PERSISTENCE_MODEL_KEY = Key.create("PERSISTENCE_MODEL_KEY");

  protected QlFile(Project project, VirtualFile file, FileType fileType, Language language) {
    super(project, file, fileType, language);
  }

  /** The query's parameters by name (or position), each with the element that declares it. */
  public abstract @NotNull Map<String, PsiElement> getParameterDeclarations();
}
