// Stand-in for the host's PSI access implementation: com.intellij.psi.PsiManager
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.testFramework.LightVirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One PSI file per virtual file, made by the parser of the file's language (the host's own, or one a plug-in registers). */
public final class PsiManagerImpl extends PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  private final Map<VirtualFile, PsiDirectory> myDirectories = new ConcurrentHashMap<>();

  public PsiManagerImpl(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !file.isValid()) return null;
    // Files are cached per virtual file and never dropped here, so a file keeps the PSI class
    // picked for its first type; the host rebuilds PSI when a file's type changes.
    return myFiles.computeIfAbsent(file, f -> createFile(f, f.getFileType()));
  }

  @Override
  public PsiDirectory findDirectory(VirtualFile file) {
    if (file == null || !file.isDirectory()) return null;
    return myDirectories.computeIfAbsent(file, f -> new PsiDirectoryImpl(myProject, f));
  }

  /** Parses a file as the given type, or in the language of a light file. */
  public PsiFile createFile(VirtualFile file, FileType fileType) {
    Language language = file instanceof LightVirtualFile light && light.getLanguage() != null ? light.getLanguage()
                        : fileType instanceof LanguageFileType type ? type.getLanguage() : null;
    // XML, YAML and Java files get this stub's own classes ahead of any parser definition, while
    // the host builds them through each language's parser definition.
    if (language == XMLLanguage.INSTANCE) return new XmlFileImpl(myProject, file, fileType);
    if (language == org.jetbrains.yaml.YAMLLanguage.INSTANCE) return new org.jetbrains.yaml.psi.impl.YAMLFileImpl(myProject, file, fileType);
    if (language == com.intellij.lang.java.JavaLanguage.INSTANCE) return new com.intellij.psi.impl.java.PsiJavaFileImpl(myProject, file);
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition != null) return definition.createFile(new FileViewProvider(this, file, language));
    return new PsiPlainTextFileImpl(myProject, file, fileType, language);
  }
}
