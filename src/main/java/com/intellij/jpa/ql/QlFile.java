package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.jpa.ql.model.ModuleQlModel;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.ModuleUtilCore;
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
  private QlModel myModuleModel;

  protected QlFile(Project project, VirtualFile file, FileType fileType, Language language) {
    super(project, file, fileType, language);
  }

  /** The query's parameters by name (or position), each with the element that declares it. */
  public abstract @NotNull Map<String, PsiElement> getParameterDeclarations();

  /**
   * The model the query resolves against: the one kept on the file, else on the element the query is injected into, else the model of the JPA facets of the file's module.
   */
  public @NotNull QlModel getQlModel() {
    QlModel model = getUserData(PERSISTENCE_MODEL_KEY);
    PsiElement host = InjectedLanguageManager.getInstance(getProject()).getInjectionHost(this);
    if (model == null && host != null) model = host.getUserData(PERSISTENCE_MODEL_KEY);
    if (model != null) return model;
    if (myModuleModel == null) myModuleModel = new ModuleQlModel(getProject(), ModuleUtilCore.findModuleForPsiElement(host != null ? host : this));
    return myModuleModel;
  }
}
