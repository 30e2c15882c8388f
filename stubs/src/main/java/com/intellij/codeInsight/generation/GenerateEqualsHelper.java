// Stand-in for the host's equals()/hashCode() generation: com.intellij.codeInsight.generation.GenerateEqualsHelper
package com.intellij.codeInsight.generation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Adds equals() and hashCode() over the given fields to a class that has neither, with java.util.Objects. */
public class GenerateEqualsHelper {
  private final Project myProject;
  private final PsiClass myClass;
  private final PsiField[] myEqualsFields;
  private final PsiField[] myHashCodeFields;
  private final boolean myUseInstanceof;

  /**
   * The nonNullFields argument is ignored in this stub, unlike IntelliJ.
   */
  public GenerateEqualsHelper(Project project, PsiClass aClass, PsiField[] equalsFields, PsiField[] hashCodeFields,
                              PsiField[] nonNullFields, boolean useInstanceofToCheckParameterType) {
    myProject = project;
    myClass = aClass;
    myEqualsFields = equalsFields;
    myHashCodeFields = hashCodeFields;
    myUseInstanceof = useInstanceofToCheckParameterType;
  }

  public void executeWithDefaultTemplateWhenNotApplicable() {
    if (myClass.findMethodsByName("equals", false).length > 0 || myClass.findMethodsByName("hashCode", false).length > 0) return;
    String name = myClass.getName();
    // Every field, primitive or not, goes through Objects.equals here; IntelliJ's default template
    // compares primitives with == or a compare call.
    String same = Arrays.stream(myEqualsFields).map(f -> "java.util.Objects.equals(" + f.getName() + ", that." + f.getName() + ")")
      .collect(Collectors.joining(" && "));
    String hashed = Arrays.stream(myHashCodeFields).map(PsiField::getName).collect(Collectors.joining(", "));
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(myProject);
    myClass.add(factory.createMethodFromText(
      "@Override\npublic boolean equals(Object o) {\n  if (this == o) return true;\n  if (" +
      (myUseInstanceof ? "!(o instanceof " + name + ")" : "o == null || getClass() != o.getClass()") + ") return false;\n  " +
      name + " that = (" + name + ")o;\n  return " + same + ";\n}", myClass));
    myClass.add(factory.createMethodFromText("@Override\npublic int hashCode() {\n  return java.util.Objects.hash(" + hashed + ");\n}", myClass));
  }
}
