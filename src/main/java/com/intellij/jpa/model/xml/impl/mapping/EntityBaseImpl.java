/*
 * Implements the behaviour that orm.xml entities and mapped superclasses share, on top of
 * PersistentObjectImpl. It supplies its own model helper, so the object model helper also exposes
 * the element's named and native named queries. It reports the id-class value and the full
 * attribute list. It also walks the lifecycle callback tags and hands each one that is present to
 * EntityListenerImpl, together with the entity's own class.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityBase;
import com.intellij.jpa.model.xml.persistence.mapping.LifecycleCallback;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.*;

/** An orm.xml entity or mapped-superclass. */
public abstract class EntityBaseImpl extends PersistentObjectImpl implements EntityBase {
  @Override
  @NotNull
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    // The cast succeeds only when the inherited helper is a PersistentEntityBaseModelHelper, as
    // the MyHelper built by createHelper is; a subclass that supplies another helper would make
    // this throw ClassCastException.
    return (PersistentEntityBaseModelHelper)super.getObjectModelHelper();
  }

  @Override
  protected PersistentObjectModelHelper createHelper() {
    return new MyHelper();
  }

  @Override
  public GenericValue<PsiClass> getIdClassValue() {
    return getIdClass().getClazz();
  }

  @Override
  public List<? extends AttributeBase> getAllAttributes() {
    return AttributeBaseImpl.getAllAttributes(getAttributes());
  }

  @Override
  public void processEntityListenerMethods(@Nullable PsiClass listenerClass, Processor<EntityListenerMethod> processor) {
    // The entity's own class goes to every callback check; it can be null when the class attribute
    // is unset or does not resolve.
    PsiClass own = getClazz().getValue();
    // The two arrays are parallel: the callback at index i is reported with the type at index i,
    // so both must keep the same order, e.g. index 2 pairs getPostRemove with POST_REMOVE.
    LifecycleCallback[] callbacks = {getPostLoad(), getPostPersist(), getPostRemove(), getPostUpdate(), getPrePersist(), getPreRemove(), getPreUpdate()};
    EntityListenerMethodType[] types = {POST_LOAD, POST_PERSIST, POST_REMOVE, POST_UPDATE, PRE_PERSIST, PRE_REMOVE, PRE_UPDATE};
    for (int i = 0; i < callbacks.length; i++) {
      // Callbacks with no tag in the XML are skipped, and the walk stops as soon as
      // processLifecycleCallback returns false, so later callback kinds are not visited.
      if (callbacks[i].getXmlTag() != null && !EntityListenerImpl.processLifecycleCallback(own, callbacks[i], types[i], listenerClass, processor)) return;
    }
  }

  /**
   * Extends the inherited helper with query access, delegating to the enclosing element's
   * named-query and named-native-query lists.
   */
  public class MyHelper extends PersistentObjectImpl.MyHelper implements PersistentEntityBaseModelHelper {
    @Override
    public List<? extends PersistenceQuery> getNamedQueries() {
      return EntityBaseImpl.this.getNamedQueries();
    }

    @Override
    public List<? extends PersistenceQuery> getNamedNativeQueries() {
      return EntityBaseImpl.this.getNamedNativeQueries();
    }
  }
}
