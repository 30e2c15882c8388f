/*
 * Links a listener element of a JPA XML mapping to what it applies to and to the Java methods that
 * handle its lifecycle callbacks. A binding is reported for the enclosing entity-like element, or
 * as a wildcard binding when the listener sits under persistence unit defaults. Callback methods
 * are looked up by the names given in the seven callback elements. Each method found is wrapped
 * with its callback type and defining element, so callers can inspect or delete it.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerBinding;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityBase;
import com.intellij.jpa.model.xml.persistence.mapping.EntityListener;
import com.intellij.jpa.model.xml.persistence.mapping.LifecycleCallback;
import com.intellij.jpa.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;

import org.jetbrains.annotations.Nullable;

import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.POST_LOAD;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.POST_PERSIST;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.POST_REMOVE;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.POST_UPDATE;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.PRE_PERSIST;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.PRE_REMOVE;
import static com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType.PRE_UPDATE;

public abstract class EntityListenerImpl extends BaseImpl implements EntityListener {

  @Override
  public void processEntityListenerBindings(final Processor<EntityListenerBinding> processor) {
    EntityBase parent;
    // An enclosing EntityBase takes precedence; the persistence unit defaults parent is tried only
    // without one. With neither parent, the processor is never called.
    if ((parent = getParentOfType(EntityBase.class, true)) != null) {
      final EntityBase finalParent = parent;
      processor.process(new EntityListenerBinding() {

        @Nullable
        @Override
        public String getEntityBaseClassName() {
          return finalParent.getClazz().getStringValue();
        }

        @Override
        public PersistentEntityBase getTargetObject() {
          return finalParent;
        }

        @Override
        public void delete() {
          // Deleting a binding undefines this listener element itself, not the entity.
          undefine();
        }
      });
    }
    else {
      PersistenceUnitDefaults defaults;
      if ((defaults = getParentOfType(PersistenceUnitDefaults.class, true)) != null) {
        processor.process(new EntityListenerBinding() {

          @Nullable
          @Override
          public String getEntityBaseClassName() {
            // Defaults apply to every entity, so the binding reports "*" as its class name and has
            // no target object.
            return "*";
          }

          @Override
          public PersistentEntityBase getTargetObject() {
            return null;
          }

          @Override
          public void delete() {
            undefine();
          }
        });
      }
    }
  }

  @Override
  public void processEntityListenerMethods(@Nullable final PsiClass listenerClass, final Processor<EntityListenerMethod> processor) {
    // Callback kinds are visited in this fixed order. The walk ends as soon as one of them reports
    // that the processor asked to stop.
    if (!processLifecycleCallback(getClazz().getValue(), getPostLoad(), POST_LOAD, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPostPersist(), POST_PERSIST, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPostRemove(), POST_REMOVE, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPostUpdate(), POST_UPDATE, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPrePersist(), PRE_PERSIST, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPreRemove(), PRE_REMOVE, listenerClass, processor)) return;
    if (!processLifecycleCallback(getClazz().getValue(), getPreUpdate(), PRE_UPDATE, listenerClass, processor)) return;
  }

  /**
   * Returns false only when the processor stops. With base null, the search runs deep over
   * listenerClass, including inherited methods; with base set, it looks only in base itself. For
   * example, listener class L with a base B other than L yields true with nothing processed, while
   * base L searches L alone. A null listener class with base set searches base, and a null class
   * to search yields true.
   */
  static boolean processLifecycleCallback(final PsiClass listenerClass,
                                          final LifecycleCallback callback,
                                          final EntityListenerMethodType type,
                                          final PsiClass base,
                                          final Processor<? super EntityListenerMethod> processor) {
    final boolean deep = base == null;
    final PsiClass clazz = deep ? listenerClass : base;
    if (clazz == null || listenerClass != null && !deep && base != listenerClass) return true;
    for (PsiMethod method : clazz.findMethodsByName(callback.getMethodName().getStringValue(), deep)) {
      if (!processor.process(new MyEntityListenerMethod(method, type, callback))) return false;
    }
    return true;
  }

  private static class MyEntityListenerMethod implements EntityListenerMethod {

    private final PsiMethod myPsiMethod;
    private final EntityListenerMethodType myType;
    private final LifecycleCallback myElement;

    MyEntityListenerMethod(final PsiMethod psiMethod, final EntityListenerMethodType type, final LifecycleCallback element) {
      myPsiMethod = psiMethod;
      myType = type;
      myElement = element;
    }

    @Override
    public PsiMethod getMethod() {
      return myPsiMethod;
    }

    @Override
    public EntityListenerMethodType getType() {
      return myType;
    }

    @Override
    public void delete() throws IncorrectOperationException {
      // Removes the callback's mapping element; the Java method is left untouched.
      myElement.undefine();
    }

    @Override
    public LifecycleCallback getDefiningElement() {
      return myElement;
    }

    /**
     * Two wrappers are equal when method, type and defining element all match, with nulls compared
     * null-safely. hashCode combines the same three fields, so hashing agrees with equals.
     */
    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MyEntityListenerMethod that = (MyEntityListenerMethod)o;

      if (myElement != null ? !myElement.equals(that.myElement) : that.myElement != null) return false;
      if (myPsiMethod != null ? !myPsiMethod.equals(that.myPsiMethod) : that.myPsiMethod != null) return false;
      if (myType != that.myType) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myPsiMethod != null ? myPsiMethod.hashCode() : 0;
      result = 31 * result + (myType != null ? myType.hashCode() : 0);
      result = 31 * result + (myElement != null ? myElement.hashCode() : 0);
      return result;
    }
  }
}
