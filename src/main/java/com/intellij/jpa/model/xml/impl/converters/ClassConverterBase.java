/*
 * Converts class names in descriptor XML to PSI classes searched in the project's full scope, and
 * converts classes back to qualified names. In orm.xml a name without a dot is tried first in the
 * package of the nearest entity-mappings, then as written.
 */
package com.intellij.jpa.model.xml.impl.converters;

import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/** A class named in a descriptor: qualified, or in orm.xml relative to the package of the entity-mappings. */
public class ClassConverterBase extends Converter<PsiClass> {
  public static String getQualifiedClassName(String className, @Nullable String packageName) {
    // Example: "Order" with package "shop" gives "shop.Order". "shop.Order", an empty package or a
    // null name come back unchanged.
    if (className == null || StringUtil.isEmpty(packageName) || className.indexOf('.') >= 0) return className;
    return packageName + "." + className;
  }

  @Override
  public @Nullable PsiClass fromString(@Nullable String s, ConvertContext context) {
    if (StringUtil.isEmpty(s)) return null;
    // Non-strict lookup, so the invocation element itself counts if it is the entity-mappings.
    EntityMappings mappings = context.getInvocationElement().getParentOfType(EntityMappings.class, false);
    String name = s.trim();
    String qualifiedName = getQualifiedClassName(name, mappings == null ? null : mappings.getPackage().getStringValue());
    Project project = context.getProject();
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    PsiClass psiClass = facade.findClass(qualifiedName, GlobalSearchScope.allScope(project));
    // The plain name is tried only when qualifying changed it. Example: "Order" not found as
    // "shop.Order" is looked up as "Order".
    return psiClass != null || qualifiedName.equals(name) ? psiClass : facade.findClass(name, GlobalSearchScope.allScope(project));
  }

  @Override
  public @Nullable String toString(@Nullable PsiClass psiClass, ConvertContext context) {
    // Always writes the qualified name, never the package-relative form.
    return psiClass == null ? null : psiClass.getQualifiedName();
  }
}
