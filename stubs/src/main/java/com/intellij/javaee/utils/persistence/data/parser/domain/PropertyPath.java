// Stand-in for the host's Spring Data property paths: com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath
package com.intellij.javaee.utils.persistence.data.parser.domain;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

/**
 * A property of a class named in a method name ("Name", "AddressCity", "Address_City"), followed by the nested property
 * of its type when the whole name is no property; a segment that names no property has no type.
 */
public final class PropertyPath {
  private final String mySegment;
  private final PsiType myType;
  private final PropertyPath myNext;

  private PropertyPath(String segment, PsiType type, PropertyPath next) {
    mySegment = segment;
    myType = type;
    myNext = next;
  }

  public static PropertyPath from(String source, PsiClass owner) {
    String name = StringUtil.decapitalize(source.startsWith("_") ? source.substring(1) : source);
    PsiField field = owner == null || name.isEmpty() ? null : owner.findFieldByName(name, true);
    if (field != null) return new PropertyPath(name, field.getType(), null);
    for (int i = source.length() - 1; i > 0; i--) {
      if (!Character.isUpperCase(source.charAt(i)) && source.charAt(i) != '_') continue;
      PsiField head = owner == null ? null : owner.findFieldByName(StringUtil.decapitalize(source.substring(0, i)), true);
      if (head != null && head.getType() instanceof PsiClassType type) {
        return new PropertyPath(head.getName(), type, from(source.substring(i), type.resolve()));
      }
    }
    return new PropertyPath(name, null, null);
  }

  public String getSegment() {
    return mySegment;
  }

  public PsiType getType() {
    return myType;
  }

  public PropertyPath getLeafProperty() {
    return myNext == null ? this : myNext.getLeafProperty();
  }

  /** Whether every segment names a property. */
  public boolean isResolved() {
    return myType != null && (myNext == null || myNext.isResolved());
  }
}
