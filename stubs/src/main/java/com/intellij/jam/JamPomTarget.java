// Stand-in for the host's model targets named by an annotation attribute: com.intellij.jam.JamPomTarget
package com.intellij.jam;

import com.intellij.pom.PomNamedTarget;

import java.util.Objects;

public class JamPomTarget implements PomNamedTarget, com.intellij.pom.PsiTarget {
  private final JamElement myElement;
  private final JamStringAttributeElement<?> myNameAttribute;

  public JamPomTarget(JamElement element, JamStringAttributeElement<?> nameAttribute) {
    myElement = element;
    myNameAttribute = nameAttribute;
  }

  public JamElement getJamElement() {
    return myElement;
  }

  @Override
  public String getName() {
    return myNameAttribute.getStringValue();
  }

  /** The name as written in the annotation. */
  @Override
  public com.intellij.psi.PsiElement getNavigationElement() {
    return myNameAttribute.getPsiElement();
  }

  @Override
  public boolean isValid() {
    return myNameAttribute.getParentAnnotationElement().isValid();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JamPomTarget t && t.myElement.equals(myElement) && t.myNameAttribute.equals(myNameAttribute);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myElement, myNameAttribute);
  }
}
