// Stand-in for the persistence framework's model queries: com.intellij.persistence.util.PersistenceModelBrowser
package com.intellij.persistence.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Queries over the persistent objects that the facets' units map, restricted to the roles this browser accepts. */
public class PersistenceModelBrowser {
  private final Predicate<PersistenceClassRole> myRoleFilter;

  public PersistenceModelBrowser(Predicate<PersistenceClassRole> roleFilter) {
    myRoleFilter = roleFilter;
  }

  public boolean acceptsRole(PersistenceClassRole role) {
    return myRoleFilter.test(role);
  }

  public PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    List<PersistenceClassRole> result = new ArrayList<>();
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (acceptsRole(role)) result.add(role);
    }
    return result.toArray(new PersistenceClassRole[0]);
  }

  public Query<PersistentObject> queryPersistentObjects(PsiClass psiClass, PersistenceClassRoleEnum... roleTypes) {
    Set<PersistentObject> result = new LinkedHashSet<>();
    for (PersistenceClassRole role : getPersistenceRoles(psiClass)) {
      if (role.getPersistentObject() != null && (roleTypes.length == 0 || List.of(roleTypes).contains(role.getType()))) {
        result.add(role.getPersistentObject());
      }
    }
    return new CollectionQuery<>(result);
  }

  /** The object, then the persistent objects of its superclasses, nearest first. */
  public Query<PersistentObject> queryPersistentObjectHierarchy(PersistentObject object) {
    List<PersistentObject> result = new ArrayList<>(List.of(object));
    PsiClass psiClass = object.getClazz().getValue();
    Set<PsiClass> visited = new LinkedHashSet<>();
    for (PsiClass s = psiClass == null ? null : psiClass.getSuperClass(); s != null && visited.add(s); s = s.getSuperClass()) {
      result.addAll(queryPersistentObjects(s, PersistenceClassRoleEnum.ENTITY, PersistenceClassRoleEnum.MAPPED_SUPERCLASS).findAll());
    }
    return new CollectionQuery<>(result);
  }

  /** The attributes of the object and of the persistent objects it inherits from. */
  public Query<PersistentAttribute> queryAttributes(PersistentObject object) {
    List<PersistentAttribute> result = new ArrayList<>();
    for (PersistentObject o : queryPersistentObjectHierarchy(object).findAll()) {
      result.addAll(o.getObjectModelHelper().getAttributes());
    }
    return new CollectionQuery<>(result);
  }

  /** The attributes that the member maps in the persistent objects of its class. */
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember member) {
    List<PersistentAttribute> result = new ArrayList<>();
    PsiClass psiClass = member == null ? null : member.getContainingClass();
    if (psiClass == null) return result;
    for (PersistentObject object : queryPersistentObjects(psiClass).findAll()) {
      for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
        if (PersistenceCommonUtil.isSame(member, attribute.getPsiMember())) result.add(attribute);
      }
    }
    return result;
  }

  /** The attributes of the object (and of those it inherits from) that the member maps. */
  public List<PersistentAttribute> getPersistenceAttributes(PersistentObject object, PsiMember member) {
    List<PersistentAttribute> result = new ArrayList<>();
    for (PersistentAttribute attribute : queryAttributes(object).findAll()) {
      if (PersistenceCommonUtil.isSame(member, attribute.getPsiMember())) result.add(attribute);
    }
    return result;
  }

  /** The persistent objects of the relationship's target class. */
  public Query<PersistentObject> queryTargetPersistentObjects(PersistentRelationshipAttribute attribute) {
    PsiClass target = PersistenceCommonUtil.getTargetClass(attribute);
    return target == null ? new CollectionQuery<>(List.of()) : queryPersistentObjects(target);
  }

  /**
   * The attributes of the target entity that are the other side of the relationship: those mapped by it, or the one it is
   * mapped by; with {@code all}, every relationship attribute of the target that points back to the source class.
   */
  public Query<PersistentAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute attribute, boolean all) {
    PersistentObject target = queryTargetPersistentObjects(attribute).findFirst();
    return new CollectionQuery<>(target == null ? List.of() : List.<PersistentAttribute>copyOf(queryTheOtherSideAttributes(attribute, all, target).findAll()));
  }

  /** The other side's attributes (as above) in the class of the target object, each once: mapped by it, or by the class's other mappings. */
  public Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute attribute, boolean all,
                                                                            PersistentObject target) {
    List<PersistentRelationshipAttribute> result = new ArrayList<>();
    PersistentObject source = attribute.getPersistentObject();
    PsiClass sourceClass = source == null ? null : source.getClazz().getValue();
    if (sourceClass != null) {
      String name = attribute.getName().getValue();
      String mappedBy = attribute.getAttributeModelHelper().getMappedByAttributeName();
      PsiClass targetClass = target.getClazz().getValue();
      Set<PersistentAttribute> attributes = new LinkedHashSet<>(queryAttributes(target).findAll());
      for (PersistentObject object : targetClass == null ? List.<PersistentObject>of() : queryPersistentObjects(targetClass).findAll()) {
        attributes.addAll(queryAttributes(object).findAll());
      }
      for (PersistentAttribute other : attributes) {
        if (!(other instanceof PersistentRelationshipAttribute relationship) || other == attribute ||
            !sourceClass.equals(relationship.getTargetEntityClass().getValue())) continue;
        String otherName = other.getName().getValue();
        if (all || name != null && name.equals(relationship.getAttributeModelHelper().getMappedByAttributeName())
            || mappedBy != null && mappedBy.equals(otherName)) {
          result.add(relationship);
        }
      }
    }
    return new CollectionQuery<>(result);
  }

  /** The persistence facets of the element's module. */
  public Query<PersistenceFacet> queryPersistenceFacets(PsiElement element) {
    Module module = element == null ? null : ModuleUtilCore.findModuleForPsiElement(element);
    return new CollectionQuery<>(module == null ? List.of() : PersistenceCommonUtil.getAllPersistenceFacets(module));
  }
}
