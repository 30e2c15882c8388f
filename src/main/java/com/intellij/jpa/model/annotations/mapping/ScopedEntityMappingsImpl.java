/*
 * Gives a filtered view of an entity-mappings object. It keeps only persistent objects whose class
 * passes a condition, plus every class collected while walking those classes' superclasses.
 * Listeners, package and access come from the wrapped mappings, and named queries are always empty
 * here. The filter is built once per PSI modification count and reused by every list getter.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public class ScopedEntityMappingsImpl extends CommonModelElement.ModuleBase implements JamEntityMappings, PersistenceMappingsModelHelper {

  private final Condition<PsiClass> myCondition;
  private final EntityMappingsImpl myEntityMappings;
  /**
   * Caches the combined filter. It is rebuilt after any PSI modification, because the superclass
   * names it holds can change.
   */
  private final CachedValue<Condition<PersistentObjectImpl>> myInheritanceCondition;

  protected ScopedEntityMappingsImpl(EntityMappingsImpl entityMappings, Condition<PsiClass> condition) {
    myEntityMappings = entityMappings;
    myCondition = condition;
    myInheritanceCondition = CachedValuesManager.getManager(entityMappings.getModule().getProject()).createCachedValue(
      () -> new CachedValueProvider.Result<>(createInheritanceConditionInner(), PsiModificationTracker.MODIFICATION_COUNT),
      false);
  }

  public Condition<PsiClass> getCondition() {
    return myCondition;
  }

  @Override
  @NotNull
  public Module getModule() {
    return myEntityMappings.getModule();
  }

  public EntityMappingsImpl getEntityMappings() {
    return myEntityMappings;
  }

  @Override
  public List<NamedQueryBaseImpl.NamedImpl> getNamedQueries() {
    return Collections.emptyList();
  }

  @Override
  public List<NamedQueryBaseImpl.NativeImpl> getNamedNativeQueries() {
    return Collections.emptyList();
  }

  @Override
  public EntityListenerSet getDefaultEntityListeners() {
    return myEntityMappings.getDefaultEntityListeners();
  }

  @Override
  public List<EntityListenerImpl> getEntityListeners() {
    return myEntityMappings.getEntityListeners();
  }

  @Override
  public @Unmodifiable List<EntityImpl> getEntities() {
    // Like the other list getters, this filters the wrapped mappings through the cached
    // inheritance condition.
    return ContainerUtil.findAll(myEntityMappings.getEntities(), myInheritanceCondition.getValue());
  }

  @Override
  public @Unmodifiable List<EmbeddableImpl> getEmbeddables() {
    return ContainerUtil.findAll(myEntityMappings.getEmbeddables(), myInheritanceCondition.getValue());
  }

  @Override
  public @Unmodifiable List<PersistentObjectImpl> getPersistentObjects() {
    return ContainerUtil.findAll(myEntityMappings.getPersistentObjects(), myInheritanceCondition.getValue());
  }

  @Override
  public @Unmodifiable List<MappedSuperclassImpl> getMappedSuperclasses() {
    return ContainerUtil.findAll(myEntityMappings.getMappedSuperclasses(), myInheritanceCondition.getValue());
  }

  private Condition<PersistentObjectImpl> createInheritanceConditionInner() {
    Set<String> classNames = new HashSet<>();
    // Records qualified names and returns false for an unnamed or already recorded class, which
    // stops the walk along a chain that was already collected.
    Processor<PsiClass> processor = psiClass -> {
      String qualifiedName = psiClass.getQualifiedName();
      return qualifiedName != null && classNames.add(qualifiedName);
    };

    for (PersistentObjectImpl object : myEntityMappings.getPersistentObjects()) {
      PsiClass aClass = object.getPsiClass();
      // Objects without a class, or whose class the condition rejects, contribute no superclass
      // names.
      if (aClass == null || !myCondition.value(aClass)) {
        continue;
      }

      // Only the names recorded by the processor are kept; this collection is discarded after the
      // call.
      Collection<PsiClass> superClasses = new SmartList<>();
      JamCommonUtil.processSuperClassList(aClass, superClasses, processor);
    }
    // Accepts an object if its class passes the condition or was collected from the superclasses.
    // For example, if the condition accepts entity B extends mapped superclass A, A is kept even
    // though the condition alone rejects it.
    return persistentObject -> {
      PsiClass curClass = persistentObject.getPsiClass();
      return curClass != null && (myCondition.value(curClass) || classNames.contains(curClass.getQualifiedName()));
    };
  }


  @Override
  @NotNull
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  @Override
  public GenericValue<PsiPackage> getPackage() {
    return myEntityMappings.getPackage();
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    return myEntityMappings.getDeclaredAccess();
  }

  @Override
  @NotNull
  public List<? extends PersistenceListener> getPersistentListeners() {
    return getEntityListeners();
  }

  @Override
  @NotNull
  public List<? extends PersistentEntity> getPersistentEntities() {
    return getEntities();
  }

  @Override
  @NotNull
  public List<? extends PersistentSuperclass> getPersistentSuperclasses() {
    return getMappedSuperclasses();
  }

  @Override
  @NotNull
  public List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
    return getEmbeddables();
  }
}
