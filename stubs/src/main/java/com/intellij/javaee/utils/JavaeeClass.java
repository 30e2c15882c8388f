// Stand-in for the host's javax/jakarta class name pairs: com.intellij.javaee.utils.JavaeeClass
package com.intellij.javaee.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;

/** A class of the Java EE APIs named without its {@code javax.}/{@code jakarta.} prefix. */
public final class JavaeeClass {
  private final String myName;

  private JavaeeClass(String name) {
    myName = name;
  }

  public static JavaeeClass create(String name) {
    for (JavaeeType type : JavaeeType.values()) {
      if (name.startsWith(type.pkg)) return new JavaeeClass(name.substring(type.pkg.length()));
    }
    return new JavaeeClass(name);
  }

  public String javax() {
    return fqn(JavaeeType.JAVAX);
  }

  public String jakarta() {
    return fqn(JavaeeType.JAKARTA);
  }

  public String[] all() {
    return new String[]{javax(), jakarta()};
  }

  public String fqn(JavaeeType type) {
    return type.pkg + myName;
  }

  public String fqn(Module module) {
    return fqn(JavaeeType.discover(module, this));
  }

  public String fqn(Project project) {
    return fqn(JavaeeType.discover(project, this));
  }

  public String fqn(PsiElement element) {
    return fqn(JavaeeType.discover(element, this));
  }

  public boolean isFqn(String fqn) {
    return javax().equals(fqn) || jakarta().equals(fqn);
  }

  /** The flavour of the annotation the owner carries, else the one of its module. */
  public JavaeeType typeFromAnnotated(PsiModifierListOwner owner) {
    if (owner.hasAnnotation(jakarta())) return JavaeeType.JAKARTA;
    if (owner.hasAnnotation(javax())) return JavaeeType.JAVAX;
    return JavaeeType.discover(owner, this);
  }

  public String fqnFromAnnotated(PsiModifierListOwner owner) {
    return fqn(typeFromAnnotated(owner));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JavaeeClass c && c.myName.equals(myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
