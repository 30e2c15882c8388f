// Stand-in for the host's JavaBeans property rules: com.intellij.psi.util.PropertyUtilBase
package com.intellij.psi.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.*;

import java.beans.Introspector;

/** Getters {@code getX()} (or {@code isX()} for boolean), setters {@code setX(value)}, and the property {@code x} they name. */
public final class PropertyUtilBase {
  private PropertyUtilBase() {
  }

  private static String suffix(String name, String prefix) {
    return name.length() > prefix.length() && name.startsWith(prefix) && Character.isUpperCase(name.charAt(prefix.length()))
           ? name.substring(prefix.length()) : null;
  }

  public static boolean isSimplePropertyGetter(PsiMethod method) {
    if (method == null || method.isConstructor() || method.getParameterList().getParametersCount() != 0) return false;
    PsiType type = method.getReturnType();
    if (type == null || PsiTypes.voidType().equals(type)) return false;
    return suffix(method.getName(), "get") != null || suffix(method.getName(), "is") != null && PsiTypes.booleanType().equals(type);
  }

  public static boolean isSimplePropertySetter(PsiMethod method) {
    return method != null && !method.isConstructor() && method.getParameterList().getParametersCount() == 1
           && suffix(method.getName(), "set") != null;
  }

  /** A getter for the field, not yet in any class. */
  public static PsiMethod generateGetterPrototype(PsiField field) {
    // Unlike the host, which strips the code style's field prefix from the name and makes a static
    // field's getter static, this stub uses the raw field name and never marks the getter static.
    String prefix = PsiTypes.booleanType().equals(field.getType()) ? "is" : "get";
    return JavaPsiFacade.getElementFactory(field.getProject()).createMethodFromText(
      "public " + field.getType().getCanonicalText() + " " + prefix + StringUtil.capitalize(field.getName()) + "() {\n  return " + field.getName() + ";\n}", field);
  }

  /** A setter for the field, not yet in any class. */
  public static PsiMethod generateSetterPrototype(PsiField field) {
    // Likewise this stub never makes the setter static, even for a static field, unlike the host.
    return JavaPsiFacade.getElementFactory(field.getProject()).createMethodFromText(
      "public void set" + StringUtil.capitalize(field.getName()) + "(" + field.getType().getCanonicalText() + " " + field.getName() +
      ") {\n  this." + field.getName() + " = " + field.getName() + ";\n}", field);
  }

  public static String getPropertyNameByGetter(PsiMethod getter) {
    String name = getter.getName();
    String suffix = suffix(name, "get");
    if (suffix == null) suffix = suffix(name, "is");
    return suffix == null ? null : Introspector.decapitalize(suffix);
  }

  public static String getPropertyNameBySetter(PsiMethod setter) {
    String suffix = suffix(setter.getName(), "set");
    return suffix == null ? null : Introspector.decapitalize(suffix);
  }

  public static String getPropertyName(PsiMember member) {
    if (member instanceof PsiMethod method) {
      if (isSimplePropertyGetter(method)) return getPropertyNameByGetter(method);
      if (isSimplePropertySetter(method)) return getPropertyNameBySetter(method);
      return null;
    }
    return member instanceof PsiField ? member.getName() : null;
  }

  public static PsiType getPropertyType(PsiMember member) {
    if (member instanceof PsiField field) return field.getType();
    if (member instanceof PsiMethod method) {
      if (isSimplePropertyGetter(method)) return method.getReturnType();
      if (isSimplePropertySetter(method)) return method.getParameterList().getParameters()[0].getType();
    }
    return null;
  }

  private static String capitalize(String propertyName) {
    return propertyName.length() > 1 && Character.isUpperCase(propertyName.charAt(1))
           ? propertyName : Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
  }

  public static PsiMethod findPropertyGetter(PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (aClass == null || propertyName == null || propertyName.isEmpty()) return null;
    for (String prefix : new String[]{"get", "is"}) {
      for (PsiMethod method : aClass.findMethodsByName(prefix + capitalize(propertyName), checkSuperClasses)) {
        if (method.hasModifierProperty(PsiModifier.STATIC) == isStatic && isSimplePropertyGetter(method)) return method;
      }
    }
    return null;
  }

  public static PsiMethod findPropertySetter(PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    if (aClass == null || propertyName == null || propertyName.isEmpty()) return null;
    for (PsiMethod method : aClass.findMethodsByName("set" + capitalize(propertyName), checkSuperClasses)) {
      if (method.hasModifierProperty(PsiModifier.STATIC) == isStatic && isSimplePropertySetter(method)) return method;
    }
    return null;
  }

  public static PsiMethod findGetterForField(PsiField field) {
    return findPropertyGetter(field.getContainingClass(), field.getName(), field.hasModifierProperty(PsiModifier.STATIC), false);
  }
}
