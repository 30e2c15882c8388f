package com.intellij.jpa;

import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The other side of a relationship: {@code mappedBy} names an attribute of the target entity. */
public final class JpaRelationshipMemberReferencesUtil {
  private JpaRelationshipMemberReferencesUtil() {
  }

  /** A reference to the attribute (field or property) of the relationship's target entity that the value names. */
  public static PsiReference[] createRelatedFieldReferences(PsiLanguageInjectionHost host) {
    PsiMember member = PsiTreeUtil.getParentOfType(host, PsiMember.class);
    Map<String, PsiElement> targets = new LinkedHashMap<>();
    for (PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member)) {
      PsiClass target = attribute instanceof PersistentRelationshipAttribute relationship ? relationship.getTargetEntityClass().getValue() : null;
      if (target == null) continue;
      Arrays.stream(target.getAllFields()).forEach(field -> targets.putIfAbsent(field.getName(), field));
      Arrays.stream(target.getAllMethods()).filter(PropertyUtilBase::isSimplePropertyGetter)
        .forEach(getter -> targets.putIfAbsent(PropertyUtilBase.getPropertyNameByGetter(getter), getter));
    }
    return new PsiReference[]{JpaEntityGraphUtils.reference(host, targets)};
  }
}
