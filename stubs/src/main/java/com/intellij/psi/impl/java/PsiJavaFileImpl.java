// Stand-in for the host's Java files: com.intellij.psi.PsiJavaFile, a file of the module's javac compilation
package com.intellij.psi.impl.java;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.PsiFileBase;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.Trees;

import java.util.IdentityHashMap;

/**
 * A Java file: a file of the module's sources takes its trees from the module's compilation (and is parsed again when
 * that is redone); any other Java text is compiled alone.
 */
public final class PsiJavaFileImpl extends PsiFileBase implements PsiJavaFile {
  private long myModelGeneration = -1;
  private CompilationUnitTree myUnit;

  public PsiJavaFileImpl(Project project, VirtualFile file) {
    super(project, file, JavaFileType.INSTANCE, JavaLanguage.INSTANCE);
  }

  @Override
  public synchronized void ensureParsed() {
    long generation = JavaModel.getInstance(getProject()).generation();
    if (generation != myModelGeneration) {
      myModelGeneration = generation;
      dropParse();
    }
    super.ensureParsed();
  }

  @Override
  protected void parse(String text) {
    JavaModel model = JavaModel.getInstance(getProject());
    CompilationUnitTree unit = model.unit(getVirtualFile());
    Ctx ctx = model.ctx();
    if (unit == null) {
      JavacTask[] task = new JavacTask[1];
      unit = JavaModel.compileAlone(getProject(), getVirtualFile(), text, task);
      ctx = new Ctx(model, Trees.instance(task[0]), new IdentityHashMap<>());
    }
    myUnit = unit;
    new JavaTreeBuilder(ctx, unit, text).build(this);
  }

  @Override
  public PsiClass[] getClasses() {
    ensureParsed();
    return children().stream().filter(PsiClass.class::isInstance).toArray(PsiClass[]::new);
  }

  @Override
  public String getPackageName() {
    ensureParsed();
    return myUnit.getPackageName() == null ? "" : myUnit.getPackageName().toString();
  }
}
