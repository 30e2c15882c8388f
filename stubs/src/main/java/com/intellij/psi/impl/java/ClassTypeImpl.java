// Stand-in for the host's Java class types: com.intellij.psi.PsiClassType, resolved by name in the module's compilation
package com.intellij.psi.impl.java;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import javax.lang.model.element.Element;
import java.util.Arrays;
import java.util.stream.Collectors;

/** A class type by the qualified name of its class, or a type variable (which resolves to its type parameter). */
public final class ClassTypeImpl extends PsiClassType {
  private final Project myProject;
  private final String myName;
  private final PsiType[] myParameters;
  private final Ctx myVariableCtx;
  private final Element myVariable;

  ClassTypeImpl(Project project, String name, PsiType[] parameters, Ctx variableCtx, Element variable) {
    myProject = project;
    myName = name;
    myParameters = parameters;
    myVariableCtx = variableCtx;
    myVariable = variable;
  }

  /** The type of a class, with the given type arguments. */
  public static PsiClassType create(PsiClass aClass, PsiType... parameters) {
    if (aClass instanceof ClassImpl impl && impl.getQualifiedName() == null) {
      return new ClassTypeImpl(aClass.getProject(), aClass.getName(), parameters, impl.myCtx, impl.myElement);
    }
    return new ClassTypeImpl(aClass.getProject(), aClass.getQualifiedName(), parameters, null, null);
  }

  @Override
  public PsiClass resolve() {
    if (myVariable != null) return myVariableCtx.isCurrent() ? (PsiClass)myVariableCtx.psi(myVariable) : null;
    return JavaModel.getInstance(myProject).findClass(myName);
  }

  @Override
  public String getClassName() {
    return myName.substring(myName.lastIndexOf('.') + 1);
  }

  @Override
  public PsiType[] getParameters() {
    return myParameters.clone();
  }

  @Override
  public PsiClassType rawType() {
    return new ClassTypeImpl(myProject, myName, PsiType.EMPTY_ARRAY, myVariableCtx, myVariable);
  }

  private String arguments(boolean canonical) {
    if (myParameters.length == 0) return "";
    return Arrays.stream(myParameters).map(p -> canonical ? p.getCanonicalText() : p.getPresentableText())
      .collect(Collectors.joining(canonical ? "," : ", ", "<", ">"));
  }

  @Override
  public String getCanonicalText() {
    return myName + arguments(true);
  }

  @Override
  public String getPresentableText() {
    return getClassName() + arguments(false);
  }
}
