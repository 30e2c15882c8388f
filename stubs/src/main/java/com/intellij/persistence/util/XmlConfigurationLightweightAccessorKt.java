// Stand-in for the persistence framework's orm.xml lookups: com.intellij.persistence.util.XmlConfigurationLightweightAccessorKt
package com.intellij.persistence.util;

import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyUtilBase;

/** Finds what the orm.xml files of the class's units say about a class or one of its members. */
public final class XmlConfigurationLightweightAccessorKt {
  private XmlConfigurationLightweightAccessorKt() {
  }

  /** The orm.xml {@code <entity>} of the class in a unit of its module, or null. */
  public static Entity findMappingInXmlConfigurationFile(PsiClass psiClass) {
    Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
    if (module == null || psiClass.getQualifiedName() == null) return null;
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(module)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        for (EntityMappings mappings : PersistenceCommonUtil.getDomEntityMappings(EntityMappings.class, unit, facet)) {
          for (Entity entity : mappings.getEntities()) {
            PsiClass entityClass = entity.getClazz().getValue();
            if (entityClass != null && psiClass.getQualifiedName().equals(entityClass.getQualifiedName())) return entity;
          }
        }
      }
    }
    return null;
  }

  /** The attribute of the orm.xml entity that names the member's property, or null. */
  public static AttributeBase findAttributeDefinitionInXmlConfigurationFile(PsiMember member, Entity mapping) {
    String name = PropertyUtilBase.getPropertyName(member);
    for (PersistentAttribute attribute : mapping.getObjectModelHelper().getAttributes()) {
      if (name != null && name.equals(attribute.getName().getValue()) && attribute instanceof AttributeBase base) return base;
    }
    return null;
  }
}
