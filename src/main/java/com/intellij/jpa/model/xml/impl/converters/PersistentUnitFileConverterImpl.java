/*
 * Resolves the mapping-file paths of a persistence unit to files and writes files back as paths.
 * Lookup drops a leading slash and tries the unit's root first, then each module source root in
 * turn. Writing gives the path below the first source root that contains the file, else just the
 * file name. findEntityMappings adds the step from a found file to its entity-mappings root
 * element.
 */
package com.intellij.jpa.model.xml.impl.converters;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/**
 * A mapping file of a persistence unit: a resource path, relative to the root the unit's persistence.xml lies in
 * (the folder above META-INF), else to the source and resource roots of the module.
 */
public class PersistentUnitFileConverterImpl extends Converter<PsiFile> {
  @Nullable
  public static EntityMappings findEntityMappings(String path, @Nullable VirtualFile relativeTo, PsiManager psiManager, @Nullable Module module) {
    VirtualFile file = findFile(path, relativeTo, module);
    // Null when no file is found.
    return file == null ? null : JamCommonUtil.getRootElement(psiManager.findFile(file), EntityMappings.class);
  }

  @Nullable
  public static VirtualFile findFile(String path, @Nullable VirtualFile relativeTo, @Nullable Module module) {
    if (StringUtil.isEmpty(path)) return null;
    // One leading slash is dropped, so "/META-INF/orm.xml" and "META-INF/orm.xml" resolve alike.
    String relativePath = StringUtil.trimStart(path.trim(), "/");
    VirtualFile folder = relativeTo == null ? null : relativeTo.getParent();
    // Example: for src/main/resources/META-INF/persistence.xml the folder is META-INF and the root
    // is resources. Any other folder is itself the root.
    VirtualFile root = folder != null && "META-INF".equals(folder.getName()) ? folder.getParent() : folder;
    VirtualFile file = root == null ? null : root.findFileByRelativePath(relativePath);
    // A file found relative to the unit wins. Without a module, nothing else is tried.
    if (file != null || module == null) return file;
    // Source roots as ModuleRootManager reports them, in its order; the first hit wins.
    for (VirtualFile sourceRoot : ModuleRootManager.getInstance(module).getSourceRoots()) {
      file = sourceRoot.findFileByRelativePath(relativePath);
      if (file != null) return file;
    }
    return null;
  }

  @Override
  public @Nullable PsiFile fromString(@Nullable String s, ConvertContext context) {
    XmlFile unitFile = context.getFile();
    // Without a file in the context, only the module roots are searched.
    VirtualFile file = findFile(s, unitFile == null ? null : unitFile.getVirtualFile(), context.getModule());
    return file == null ? null : PsiManager.getInstance(context.getProject()).findFile(file);
  }

  @Override
  public @Nullable String toString(@Nullable PsiFile psiFile, ConvertContext context) {
    // A PSI file with no virtual file gives null.
    if (psiFile == null || psiFile.getVirtualFile() == null) return null;
    VirtualFile file = psiFile.getVirtualFile();
    Module module = context.getModule();
    for (VirtualFile sourceRoot : module == null ? new VirtualFile[0] : ModuleRootManager.getInstance(module).getSourceRoots()) {
      // The appended "/" keeps root /p/res from matching /p/res2/x.xml. Example: root /p/res and
      // file /p/res/META-INF/orm.xml give "META-INF/orm.xml".
      if (file.getPath().startsWith(sourceRoot.getPath() + "/")) return file.getPath().substring(sourceRoot.getPath().length() + 1);
    }
    // Outside every root only the bare name is written, which findFile resolves back only if such
    // a file lies directly under the unit's root or a source root.
    return file.getName();
  }
}
