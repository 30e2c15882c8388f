/*
 * Models a JPA entity class by reading its persistence annotations through JAM metadata. Most
 * getters build a new view over one annotation found on the class, such as the table, inheritance,
 * discriminator or override annotations. Collection getters merge standalone annotations with
 * those nested in their plural container, and pick the javax or jakarta metadata according to
 * isJavax(). The entity name defaults to the class's simple name. The explicit name attribute,
 * when written, becomes the POM target used for navigation; otherwise the class itself is the
 * target.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamPomTarget;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.common.persistence.mapping.Entity;
import com.intellij.jpa.model.xml.persistence.mapping.InheritanceType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EntityImpl extends EntityBaseImpl implements Entity, PersistentEntityModelHelper {
  /**
   * Reads the "value" attribute of the plural primary-key join column container and wraps each
   * nested annotation as a PkJoinColumnImpl.
   */
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.PkJoinColumnImpl> JAVAX_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAVAX_PK_JOIN_COLUMN_ANNO_META, psiAnnotation -> new ColumnImpl.PkJoinColumnImpl(psiAnnotation));

  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.PkJoinColumnImpl> JAKARTA_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAKARTA_PK_JOIN_COLUMN_ANNO_META, psiAnnotation -> new ColumnImpl.PkJoinColumnImpl(psiAnnotation));

  /**
   * Same pattern as the join column metas, but for secondary tables, holding each nested
   * annotation through a real PSI reference.
   */
  public static final JamAnnotationAttributeMeta.Collection<TableBaseImpl.SecondaryTableImpl> JAVAX_SECONDARY_TABLES_VALUE_META = JamAttributeMeta.annoCollection("value", TableBaseImpl.JAVAX_SECONDARY_TABLE_ANNO_META, psiAnnotation -> new TableBaseImpl.SecondaryTableImpl(PsiElementRef.real(psiAnnotation)));

  public static final JamAnnotationAttributeMeta.Collection<TableBaseImpl.SecondaryTableImpl> JAKARTA_SECONDARY_TABLES_VALUE_META = JamAttributeMeta.annoCollection("value", TableBaseImpl.JAKARTA_SECONDARY_TABLE_ANNO_META, psiAnnotation -> new TableBaseImpl.SecondaryTableImpl(PsiElementRef.real(psiAnnotation)));

  /**
   * Reads the "strategy" attribute of the inheritance annotation as an InheritanceType enum
   * constant.
   */
  public static final JamEnumAttributeMeta.Single<InheritanceType> INHERITANCE_VALUE_META = JamAttributeMeta.singleEnum("strategy", InheritanceType.class);

  public EntityImpl(@NotNull final PsiElementRef<?> psiRef) {
    super(psiRef, JavaeePersistenceConstants.ENTITY_ANNO);
  }

  /**
   * Registers entities under the shared entity-base archetype, and contributes exactly one POM
   * target per entity through getPomTarget().
   */
  public static final JamClassMeta<EntityImpl> ENTITY_META = new JamClassMeta<EntityImpl>(ENTITY_BASE_ARCHETYPE, EntityImpl.class, EntityImpl::new).addPomTargetProducer(
    (entity, consumer) -> {
      consumer.consume(entity.getPomTarget());
    });
  private PomTarget getPomTarget() {
    final JamStringAttributeElement<String> nameValue = getName();
    // A name attribute without a PSI element is not written in source, so the class becomes the
    // target: @Entity on class Order yields the PsiClass Order, while @Entity(name = "Ord") yields
    // a JamPomTarget over the "Ord" attribute.
    return nameValue.getPsiElement() == null ? getPsiClass() : new JamPomTarget(this, nameValue);
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    // Unlike getDefaultEntityName, this dereferences getPsiClass() without a null check, so it
    // needs a resolved class.
    return PomService.convertToPsi(getPsiClass().getProject(), getPomTarget());
  }

  @Override
  public JamClassMeta<EntityImpl> getJamMeta() {
    return ENTITY_META;
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    // The supplier is only the fallback for an absent name attribute, giving the class's simple
    // name.
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(getAnnoRef(), EntityImpl.this::getDefaultEntityName);
  }

  @Override
  public TableBaseImpl getTable() {
    return new TableBaseImpl.TableImpl(getJavaeeAnnotationRef(JavaeePersistenceConstants.TABLE_ANNO));
  }

  @Override
  public List<TableBaseImpl.SecondaryTableImpl> getSecondaryTables() {
    // Collects standalone secondary table annotations together with those nested in the plural
    // container, wrapping each one from its reference.
    return getElementsIncludingRepeatableSingles(isJavax() ? JAVAX_SECONDARY_TABLES_VALUE_META : JAKARTA_SECONDARY_TABLES_VALUE_META, JavaeePersistenceConstants.SECONDARY_TABLE_ANNO, JavaeePersistenceConstants.SECONDARY_TABLES_ANNO,
                                          ref -> new TableBaseImpl.SecondaryTableImpl(ref));
  }

  @Override
  @Nullable
  public PersistenceInheritanceType getInheritanceType(final PersistentEntity descendant) {
    // The descendant argument is not used; the strategy always comes from this class's own
    // inheritance annotation.
    final InheritanceType inheritanceType =
      INHERITANCE_VALUE_META
        .getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.INHERITANCE_ANNO)).getValue();

    return JpaUtil.getPersistenceInheritanceType(inheritanceType);
  }

  @Override
  public List<ColumnImpl.PkJoinColumnImpl> getPrimaryKeyJoinColumns() {
    // Gathers single primary-key join column annotations plus those in the container; overrides
    // below follow the same shape with their own metas.
    return getElementsIncludingSingles(isJavax() ? JAVAX_PK_JOIN_COLUMNS_VALUE_META : JAKARTA_PK_JOIN_COLUMNS_VALUE_META, JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO,
                                       JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMNS_ANNO, ref -> new ColumnImpl.PkJoinColumnImpl(ref));
  }

  @Override
  public List<AttributeOverrideImpl> getAttributeOverrides() {
    return getElementsIncludingSingles(isJavax() ? AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_VALUE_META : AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDES_VALUE_META, JavaeePersistenceConstants.ATTRIBUTE_OVERRIDE_ANNO,
                                       JavaeePersistenceConstants.ATTRIBUTE_OVERRIDES_ANNO, ref -> new AttributeOverrideImpl(ref));
  }

  @Override
  public List<AssociationOverrideImpl> getAssociationOverrides() {
    return getElementsIncludingSingles(isJavax() ? AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDES_VALUE_META : AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META, JavaeePersistenceConstants.ASSOCIATION_OVERRIDE_ANNO,
                                       JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO, ref -> new AssociationOverrideImpl(ref));
  }

  @Override
  public GenericValue<String> getDiscriminatorValue() {
    // A fresh string meta is built on each call rather than kept as a constant.
    return JamAttributeMeta.singleString("value", STRING_CONVERTER).getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.DISCRIMINATOR_VALUE_ANNO));
  }

  @Override
  public ColumnImpl.DiscriminatorColumnImpl getDiscriminatorColumn() {
    return new ColumnImpl.DiscriminatorColumnImpl(getJavaeeAnnotationRef(JavaeePersistenceConstants.DISCRIMINATOR_COLUMN_ANNO));
  }


  @Nullable
  private String getDefaultEntityName() {
    final PsiClass psiClass = getPsiClass();

    // A missing class gives a null default, so the name element then has no value.
    return psiClass == null ? null : psiClass.getName();
  }

  @Override
  @NotNull
  public PersistentEntityModelHelper getObjectModelHelper() {
    // The entity acts as its own model helper.
    return this;
  }
}
