// Stand-in for the host's Java element factory: com.intellij.psi.PsiElementFactory
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.java.ClassTypeImpl;

/** Makes Java elements from text: the text is compiled (alone) in a dummy class, and the element taken from it. */
public final class PsiElementFactory {
  private final Project myProject;

  public PsiElementFactory(Project project) {
    myProject = project;
  }

  public static PsiElementFactory getInstance(Project project) {
    return project.getService(PsiElementFactory.class);
  }

  public PsiClassType createType(PsiClass aClass) {
    return ClassTypeImpl.create(aClass);
  }

  public PsiClassType createType(PsiClass aClass, PsiType... parameters) {
    return ClassTypeImpl.create(aClass, parameters);
  }

  private PsiClass dummyClass(String body, String before) {
    PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("_Dummy_.java", JavaLanguage.INSTANCE,
                                                                             before + "class _Dummy_ {\n" + body + "\n}\n");
    PsiClass[] classes = ((PsiJavaFile)file).getClasses();
    if (classes.length == 0) throw new IllegalArgumentException("not Java: " + body);
    return classes[0];
  }

  /**
   * The context is ignored here; in the host it guides how the new element's references resolve.
   */
  public PsiField createFieldFromText(String text, PsiElement context) {
    PsiField[] fields = dummyClass(text, "").getFields();
    // Bad text throws IllegalArgumentException here, where the host throws
    // IncorrectOperationException.
    if (fields.length != 1) throw new IllegalArgumentException("not a field: " + text);
    return fields[0];
  }

  public PsiMethod createMethodFromText(String text, PsiElement context) {
    PsiMethod[] methods = dummyClass(text, "").getMethods();
    if (methods.length != 1) throw new IllegalArgumentException("not a method: " + text);
    return methods[0];
  }

  public PsiIdentifier createIdentifier(String name) {
    return createFieldFromText("int " + name + ";", null).getNameIdentifier();
  }

  /** A reference to the class by its qualified name. */
  public PsiElement createClassReferenceElement(PsiClass aClass) {
    // Gives the type element around the reference, not the reference element the host returns.
    return createFieldFromText(aClass.getQualifiedName() + " _dummy_;", null).getTypeElement();
  }

  public PsiAnnotation createAnnotationFromText(String text, PsiElement context) {
    PsiAnnotation[] annotations = dummyClass("", text + "\n").getAnnotations();
    if (annotations.length != 1) throw new IllegalArgumentException("not an annotation: " + text);
    return annotations[0];
  }

  public PsiType createTypeByFQClassName(String qualifiedName, com.intellij.psi.search.GlobalSearchScope scope) {
    return createTypeFromText(qualifiedName, null);
  }

  public PsiType createTypeFromText(String text, PsiElement context) {
    return createFieldFromText(text + " _dummy_;", context).getType();
  }
}
