// Stand-in for the host's Java classes: com.intellij.psi.PsiClass
package com.intellij.psi;

import com.intellij.pom.PomTarget;

public interface PsiClass extends PsiTypeParameterListOwner, PsiNameIdentifierOwner, PomTarget {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  String getQualifiedName();

  boolean isInterface();

  boolean isAnnotationType();

  boolean isEnum();

  boolean isRecord();

  PsiClass getSuperClass();

  PsiClass[] getInterfaces();

  PsiClass[] getSupers();

  PsiClassType[] getExtendsListTypes();

  PsiClassType[] getImplementsListTypes();

  PsiReferenceList getImplementsList();

  PsiClassType[] getSuperTypes();

  PsiField[] getFields();

  PsiMethod[] getMethods();

  PsiMethod[] getConstructors();

  PsiClass[] getInnerClasses();

  PsiField[] getAllFields();

  PsiMethod[] getAllMethods();

  PsiClass[] getAllInnerClasses();

  PsiField findFieldByName(String name, boolean checkBases);

  PsiMethod[] findMethodsByName(String name, boolean checkBases);

  PsiClass findInnerClassByName(String name, boolean checkBases);

  boolean isInheritor(PsiClass baseClass, boolean checkDeep);

  @Override
  PsiIdentifier getNameIdentifier();
}
