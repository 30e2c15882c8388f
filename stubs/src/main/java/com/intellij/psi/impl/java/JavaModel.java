// Stand-in for the host's Java indexes and resolve, behind com.intellij.psi.JavaPsiFacade: the module compiled with javac
package com.intellij.psi.impl.java;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiModificationTracker;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;

import javax.lang.model.element.*;
import javax.lang.model.type.*;
import javax.lang.model.util.Elements;
import javax.tools.*;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

/**
 * One javac compilation of the module's Java sources (their documents' text) against its libraries, redone when a
 * document has changed. PSI elements made from one compilation belong to its generation.
 */
public final class JavaModel {
  private final Project myProject;
  private long myStamp = -1;
  private long myGeneration;
  private JavacTask myTask;
  private Trees myTrees;
  private StandardJavaFileManager myFileManager;
  private final Map<String, CompilationUnitTree> myUnits = new HashMap<>();
  private final Map<URI, VirtualFile> myFilesByUri = new HashMap<>();
  private final Map<String, VirtualFile> myClassFiles = new LinkedHashMap<>();
  private final Map<Element, JavaElement> myNodes = new IdentityHashMap<>();
  private Ctx myCtx;
  private final Map<String, ClassImpl> myBinaryClasses = new HashMap<>();

  public JavaModel(Project project) {
    myProject = project;
  }

  public static JavaModel getInstance(Project project) {
    return project.getService(JavaModel.class).upToDate();
  }

  public Project getProject() {
    return myProject;
  }

  public ModuleImpl getModule() {
    return (ModuleImpl)((ProjectImpl)myProject).getModule();
  }

  /**
   * Unlike IntelliJ's incremental indexes, any change of the PSI modification count recompiles
   * every Java source of the module on the next call, and all PSI of the older generation then
   * stops being current.
   */
  public synchronized JavaModel upToDate() {
    long stamp = PsiModificationTracker.getInstance(myProject).getModificationCount();
    if (stamp != myStamp || myTask == null) {
      myStamp = stamp;
      compile();
    }
    return this;
  }

  public synchronized long generation() {
    return myGeneration;
  }

  Ctx ctx() {
    return myCtx;
  }

  Elements elements() {
    return myTask.getElements();
  }

  private void compile() {
    List<VirtualFile> files = new ArrayList<>();
    for (VirtualFile root : getModule().getSourceRoots(true)) collectJavaFiles(root, files);
    myGeneration++;
    myUnits.clear();
    myClassFiles.clear();
    myFilesByUri.clear();
    myNodes.clear();
    myBinaryClasses.clear();
    closeFileManager();
    List<JavaFileObject> sources = new ArrayList<>();
    for (VirtualFile file : files) {
      DocumentSource source = new DocumentSource(file);
      sources.add(source);
      myFilesByUri.put(source.toUri(), file);
    }
    myFileManager = ToolProvider.getSystemJavaCompiler().getStandardFileManager(d -> { }, null, StandardCharsets.UTF_8);
    myTask = createTask(myFileManager, getModule(), sources);
    myTrees = Trees.instance(myTask);
    myCtx = new Ctx(this, myTrees, null);
    try {
      for (CompilationUnitTree unit : myTask.parse()) {
        myUnits.put(myFilesByUri.get(unit.getSourceFile().toUri()).getPath(), unit);
      }
      myTask.analyze();
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    for (CompilationUnitTree unit : myUnits.values()) {
      VirtualFile file = myFilesByUri.get(unit.getSourceFile().toUri());
      new TreePathScanner<Void, Void>() {
        @Override
        public Void visitClass(ClassTree node, Void unused) {
          Element element = myTrees.getElement(getCurrentPath());
          if (element instanceof TypeElement type && !type.getQualifiedName().isEmpty()) {
            myClassFiles.put(type.getQualifiedName().toString(), file);
          }
          return super.visitClass(node, unused);
        }
      }.scan(unit, null);
    }
  }

  static JavacTask createTask(StandardJavaFileManager fileManager, ModuleImpl module, List<JavaFileObject> sources) {
    try {
      fileManager.setLocationFromPaths(StandardLocation.CLASS_PATH,
                                       module.getLibraries().stream().map(ModuleImpl.LibraryJar::jar).toList());
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return (JavacTask)ToolProvider.getSystemJavaCompiler()
      .getTask(null, fileManager, d -> { }, List.of("-proc:none", "-nowarn", "-Xlint:none", "-XDallowStringFolding=false"), null, sources);
  }

  private void closeFileManager() {
    if (myFileManager == null) return;
    try {
      myFileManager.close();
    }
    catch (IOException ignored) {
    }
  }

  private static void collectJavaFiles(VirtualFile dir, List<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) collectJavaFiles(child, result);
      else if ("java".equals(child.getExtension())) result.add(child);
    }
  }

  CompilationUnitTree unit(VirtualFile file) {
    return myUnits.get(file.getPath());
  }

  public synchronized Collection<VirtualFile> getJavaFiles() {
    return new LinkedHashSet<>(myClassFiles.values());
  }

  /** The qualified names of the classes declared in the module's sources. */
  public synchronized Set<String> getSourceClassNames() {
    return Set.copyOf(myClassFiles.keySet());
  }

  void register(Element element, JavaElement node) {
    if (element != null) myNodes.put(element, node);
  }

  /** The class of this name: from the module's sources, else from the libraries or the JDK (a class without text). */
  public synchronized PsiClass findClass(String qualifiedName) {
    VirtualFile file = myClassFiles.get(qualifiedName);
    if (file != null) {
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile instanceof PsiJavaFileImpl javaFile) {
        javaFile.ensureParsed();
        TypeElement type = elements().getTypeElement(qualifiedName);
        if (type != null && myNodes.get(type) instanceof PsiClass aClass) return aClass;
      }
    }
    TypeElement type = elements().getTypeElement(qualifiedName.replace('$', '.'));
    return type == null ? null : (PsiClass)psi(type);
  }

  /** The PSI of an element of another compilation: the element of the same name in this one. */
  PsiElement byName(Element element) {
    if (element instanceof TypeElement type) return findClass(type.getQualifiedName().toString());
    PsiElement owner = byName(element instanceof TypeParameterElement p ? p.getGenericElement() : element.getEnclosingElement());
    String name = element.getSimpleName().toString();
    if (element instanceof TypeParameterElement && owner instanceof PsiTypeParameterListOwner o) {
      for (PsiTypeParameter parameter : o.getTypeParameters()) if (name.equals(parameter.getName())) return parameter;
    }
    if (!(owner instanceof PsiClass aClass)) return null;
    if (element instanceof VariableElement) return aClass.findFieldByName(name, false);
    if (element instanceof ExecutableElement method) {
      for (PsiMethod m : aClass.findMethodsByName(name, false)) {
        if (m.getParameterList().getParametersCount() == method.getParameters().size()) return m;
      }
    }
    return null;
  }

  /** The PSI of a javac element of this generation. */
  synchronized PsiElement psi(Element element) {
    if (element == null) return null;
    JavaElement node = myNodes.get(element);
    if (node != null) return node;
    TreePath path = myTrees.getPath(element);
    if (path != null) {
      VirtualFile file = myFilesByUri.get(path.getCompilationUnit().getSourceFile().toUri());
      if (PsiManager.getInstance(myProject).findFile(file) instanceof PsiJavaFileImpl javaFile) javaFile.ensureParsed();
      return myNodes.get(element);
    }
    if (element instanceof TypeElement type) {
      Element outer = type.getEnclosingElement();
      if (outer instanceof TypeElement) {
        psi(outer);
        return myNodes.get(element);
      }
      return myBinaryClasses.computeIfAbsent(type.getQualifiedName().toString(), n -> new ClassImpl(myCtx, type, null));
    }
    Element owner = element.getEnclosingElement();
    if (element instanceof TypeParameterElement parameter) owner = parameter.getGenericElement();
    PsiElement ownerPsi = psi(owner);
    if (ownerPsi instanceof ClassImpl aClass) aClass.ensureMembers();
    if (ownerPsi instanceof MethodImpl method) method.getParameterList();
    return myNodes.get(element);
  }

  PsiType type(TypeMirror type, Ctx ctx) {
    if (type == null) return null;
    switch (type.getKind()) {
      case BOOLEAN: return PsiTypes.booleanType();
      case BYTE: return PsiTypes.byteType();
      case CHAR: return PsiTypes.charType();
      case SHORT: return PsiTypes.shortType();
      case INT: return PsiTypes.intType();
      case LONG: return PsiTypes.longType();
      case FLOAT: return PsiTypes.floatType();
      case DOUBLE: return PsiTypes.doubleType();
      case VOID: return PsiTypes.voidType();
      case NULL: return PsiTypes.nullType();
      case ARRAY: return new PsiArrayType(type(((ArrayType)type).getComponentType(), ctx));
      case WILDCARD: {
        WildcardType wildcard = (WildcardType)type;
        return wildcard.getExtendsBound() != null ? new PsiWildcardType(type(wildcard.getExtendsBound(), ctx), true)
                                                  : new PsiWildcardType(type(wildcard.getSuperBound(), ctx), false);
      }
      case DECLARED: {
        DeclaredType declared = (DeclaredType)type;
        TypeElement element = (TypeElement)declared.asElement();
        PsiType[] parameters = declared.getTypeArguments().stream().map(t -> type(t, ctx)).toArray(PsiType[]::new);
        return new ClassTypeImpl(myProject, element.getQualifiedName().toString(), parameters, null, null);
      }
      case TYPEVAR:
        return new ClassTypeImpl(myProject, type.toString(), PsiType.EMPTY_ARRAY, ctx, ((TypeVariable)type).asElement());
      default:
        // Intersection and union types become a class type named by javac's text of the type,
        // where IntelliJ has PsiIntersectionType and PsiDisjunctionType.
        return new ClassTypeImpl(myProject, type.toString(), PsiType.EMPTY_ARRAY, null, null);
    }
  }

  /** A source file given to javac: the text of the file's document. */
  static final class DocumentSource extends SimpleJavaFileObject {
    final VirtualFile myFile;

    DocumentSource(VirtualFile file) {
      super(URI.create("file://" + (file.getPath().startsWith("/") ? "" : "/") + file.getPath()), Kind.SOURCE);
      myFile = file;
    }

    @Override
    public CharSequence getCharContent(boolean ignoreEncodingErrors) {
      return FileDocumentManager.getInstance().getDocument(myFile).getText();
    }
  }

  /** Compiles one text alone (a file outside the module's sources, or text made by the element factory). */
  static CompilationUnitTree compileAlone(Project project, VirtualFile file, String text, JavacTask[] task) {
    StandardJavaFileManager fileManager = ToolProvider.getSystemJavaCompiler().getStandardFileManager(d -> { }, null, StandardCharsets.UTF_8);
    ModuleImpl module = (ModuleImpl)((ProjectImpl)project).getModule();
    try {
      fileManager.setLocationFromPaths(StandardLocation.SOURCE_PATH,
                                       module.getSourceRoots(true).stream().map(r -> Path.of(r.getPath())).toList());
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    JavaFileObject source = new SimpleJavaFileObject(URI.create("string:///" + file.getName()), JavaFileObject.Kind.SOURCE) {
      @Override
      public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return text;
      }
    };
    task[0] = createTask(fileManager, module, List.of(source));
    try {
      CompilationUnitTree unit = task[0].parse().iterator().next();
      task[0].analyze();
      return unit;
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
