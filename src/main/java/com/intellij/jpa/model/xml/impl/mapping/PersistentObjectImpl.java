/*
 * Works out the default property access mode for a persistent object in a JPA XML mapping. It also
 * lends out a lazily created helper that exposes the object's attributes, class and access rules.
 * The access type is looked up in a fixed order: the object's own access value, then the enclosing
 * entity mappings, then the persistence-unit defaults of the persistence roles of the mapped
 * class. DefaultsProcessor lets a caller plug in how each of the last two levels is read, so other
 * settings can reuse the same fallback chain.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.PrimaryKey;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersistentObjectImpl extends BaseImpl implements PersistentObjectBase {
  /**
   * Stays null until getObjectModelHelper first runs; from then on the same helper is returned.
   */
  private PersistentObjectModelHelper helper;

  @NotNull
  public PersistentObjectModelHelper getObjectModelHelper() {
    if (helper==null){
      helper = createHelper();
    }
    return helper;
  }

  /**
   * Subclasses may override this to supply another helper; it is called at most once per instance
   * through getObjectModelHelper.
   */
  protected PersistentObjectModelHelper createHelper() {
    return new MyHelper();
  }

  public class MyHelper implements PersistentObjectModelHelper {

    @NotNull
    public List<? extends PersistentAttribute> getAttributes() {
      return getAllAttributes();
    }

    /**
     * An explicit access value on this object wins; otherwise getCurrentValueOrDefault starts from
     * a null-valued value, so it always falls through to the mappings and unit defaults.
     */
    public PropertyMemberType getDefaultAccessMode() {
      final AccessType effectiveAccessType = getEffectiveAccessType();
      final AccessType defaultAccess = effectiveAccessType != null ? effectiveAccessType : getCurrentValueOrDefault(AnnotationGenericValue.<AccessType>nullInstance(), new DefaultsProcessor<AccessType>() {
        public GenericValue<AccessType> processMappings(EntityMappings mappings) {
          return mappings.getAccess();
        }

        public AccessType processUnitDefaults(PersistencePackageDefaults defaults) {
          final PropertyMemberType access = defaults.getAccess();
          // Any non-null unit access other than GETTER becomes FIELD, e.g. a unit default of FIELD
          // gives AccessType.FIELD.
          return access == null? null : access == PropertyMemberType.GETTER? AccessType.PROPERTY : AccessType.FIELD;
        }
      }).getValue();
      // When no level supplies a value, the result is GETTER; only AccessType.FIELD maps to FIELD.
      return defaultAccess == null ? PropertyMemberType.GETTER : defaultAccess == AccessType.FIELD? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
    }

    /**
     * True only when this object sets access itself; inherited mapping or unit defaults leave the
     * mode open.
     */
    public boolean isAccessModeFixed() {
      return getEffectiveAccessType() != null;
    }

    @PrimaryKey
    public GenericValue<PsiClass> getClazz() {
      return PersistentObjectImpl.this.getClazz();
    }

    public CommonModelElement getDelegate() {
      return PersistentObjectImpl.this;
    }
  }

  @Nullable
  public AccessType getEffectiveAccessType() {
    return getAccess().getValue();
  }

  /**
   * Returns the first non-null value from this order: currentValue, the enclosing EntityMappings,
   * then unit defaults. If none is found, currentValue comes back unchanged, which may be null or
   * hold a null value.
   */
  protected <T> GenericValue<T> getCurrentValueOrDefault(GenericValue<T> currentValue, DefaultsProcessor<T> processor) {
    if (currentValue != null && currentValue.getValue() != null) {
      return currentValue;
    }
    EntityMappings mappings = getParentOfType(EntityMappings.class, true);
    if (mappings != null) {
      GenericValue<T> mappingValue = processor.processMappings(mappings);
      if (mappingValue != null && mappingValue.getValue() != null) {
        return mappingValue;
      }
    }
    final PsiClass clazz = getClazz().getValue();
    if (clazz == null) {
      return currentValue;
    }

    // The first role that has a persistent object and whose unit defaults give a non-null value
    // wins; later roles are not looked at.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(clazz)) {
      if (role.getPersistentObject() != null) {
        final PersistencePackageDefaults defaults = role.getFacet().getPersistenceUnitDefaults(role.getPersistenceUnit());
        T unitValue = processor.processUnitDefaults(defaults);
        if (unitValue != null) {
          // Unit defaults give a plain value, so it is wrapped as read-only to match the return
          // type.
          return ReadOnlyGenericValue.getInstance(unitValue);
        }
      }
    }
    return currentValue;
  }

  protected interface DefaultsProcessor<T> {
    GenericValue<T> processMappings(EntityMappings mappings);
    T processUnitDefaults(PersistencePackageDefaults defaults);
  }
}
