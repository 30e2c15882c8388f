// Stand-in for the host's annotation-model helpers: com.intellij.jam.model.util.JamCommonUtil
package com.intellij.jam.model.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Processor;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class JamCommonUtil {
  /**
   * The value of an annotation attribute as the class asks: a string, a boxed primitive, an enum constant of the
   * class, a {@link PsiClass} or a {@link PsiType} of a class literal; null when it is not of that kind.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> T getObjectValue(PsiAnnotationMemberValue value, Class<T> aClass) {
    if (value == null) return null;
    if (aClass.isEnum()) {
      String name = value instanceof PsiReferenceExpression ref ? ref.getReferenceName() : null;
      if (name == null) return null;
      try {
        return (T)Enum.valueOf((Class)aClass, name);
      }
      catch (IllegalArgumentException e) {
        return null;
      }
    }
    Object computed = computeMemberValue(value);
    if (aClass == PsiClass.class) {
      return computed instanceof PsiClassType type ? (T)type.resolve() : null;
    }
    if (aClass == String.class) {
      return computed instanceof String || computed instanceof Number || computed instanceof Boolean || computed instanceof Character
             ? (T)computed.toString() : null;
    }
    return aClass.isInstance(computed) ? (T)computed : null;
  }

  /**
   * What an attribute value stands for: the value of a literal or constant, the name of an enum constant, the type of a
   * class literal, the list of the values of an array.
   */
  public static Object computeMemberValue(PsiElement element) {
    if (element instanceof PsiLiteral literal) return literal.getValue();
    if (element instanceof PsiClassObjectAccessExpression classLiteral) return classLiteral.getOperand().getType();
    if (element instanceof PsiReferenceExpression ref) {
      PsiElement target = ref.resolve();
      if (target instanceof PsiEnumConstant constant) return constant.getName();
      return target instanceof PsiVariable variable ? variable.computeConstantValue() : null;
    }
    if (element instanceof PsiArrayInitializerMemberValue array) {
      List<Object> values = new ArrayList<>();
      for (PsiAnnotationMemberValue initializer : array.getInitializers()) values.add(computeMemberValue(initializer));
      return values;
    }
    return null;
  }

  /** The class and its superclasses, nearest first. */
  public static List<PsiClass> getSuperClassList(PsiClass psiClass) {
    List<PsiClass> result = new ArrayList<>();
    processSuperClassList(psiClass, result, c -> true);
    return result;
  }

  /** Walks the class and its superclasses, nearest first, adding each the processor accepts; false when it stopped. */
  public static boolean processSuperClassList(PsiClass psiClass, Collection<? super PsiClass> result, Processor<? super PsiClass> processor) {
    Set<PsiClass> visited = new LinkedHashSet<>();
    for (PsiClass aClass = psiClass; aClass != null && visited.add(aClass); aClass = aClass.getSuperClass()) {
      if (!processor.process(aClass)) return false;
      result.add(aClass);
    }
    return true;
  }

  /** The module and those depending on it: a project has one module here. */
  public static Module[] getAllDependentModules(Module module) {
    return new Module[]{module};
  }

  public static boolean isPlainJavaFile(PsiFile file) {
    return file instanceof com.intellij.psi.PsiJavaFile;
  }

  public static boolean isPlainXmlFile(PsiFile file) {
    return file instanceof XmlFile;
  }

  /** The DOM root of the file when its root tag is described by the class, else null. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> T getRootElement(PsiFile file, Class<T> domClass) {
    if (!(file instanceof XmlFile xmlFile) || !DomElement.class.isAssignableFrom(domClass)) return null;
    DomFileElement<?> fileElement = DomManager.getDomManager(file.getProject()).getFileElement(xmlFile, (Class)domClass);
    return fileElement == null ? null : (T)fileElement.getRootElement();
  }
}
