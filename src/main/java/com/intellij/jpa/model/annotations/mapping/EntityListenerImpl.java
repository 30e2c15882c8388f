/*
 * Represents a class used as a JPA entity listener, and finds both where it is bound and which
 * callback methods it declares. Bindings are found by searching references to the class and
 * keeping only class literals inside an entity-listeners annotation that sits on a class. Callback
 * methods are found per callback type: the annotation class is resolved for the class's javax or
 * jakarta flavour, then annotated methods are searched in each class of the hierarchy. Callers
 * pass Processors; returning false from one ends the reference search, or the current
 * annotated-member search.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamCommonModelElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.model.common.persistence.mapping.EntityListener;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerBinding;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EntityListenerImpl extends JamCommonModelElement<PsiClass> implements EntityListener, JamElement {
  public static final JamClassAttributeMeta.Collection ENTITY_LISTENERS_CLASSES = JamClassAttributeMeta.Collection.CLASS_COLLECTION_VALUE_META;
  public static final JamClassMeta<EntityListenerImpl> ENTITY_LISTENER_META = new JamClassMeta<EntityListenerImpl>(null, EntityListenerImpl.class, EntityListenerImpl::new);

  private EntityListenerImpl(final PsiElementRef<?> psiRef) {
    super((PsiElementRef)psiRef);
  }

  @Override
  public boolean isValid() {
    // An element is valid only while the JAM element cached for its class is still this instance,
    // so stale wrappers report invalid.
    return super.isValid() && Comparing.equal(ENTITY_LISTENER_META.getJamElement(getPsiElement()), this);
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    // The generic value wraps the listener class itself, with no annotation or attribute behind
    // it.
    return AnnotationGenericValue.getInstance(getPsiElement(), null, null);
  }

  @Override
  public void processEntityListenerBindings(final Processor<EntityListenerBinding> processor) {
    final PsiClass psiClass = getPsiElement();
    // An invalid class is skipped without calling the processor.
    if (!psiClass.isValid()) return;
    ReferencesSearch.search(psiClass).forEach(reference -> {
      final PsiClassObjectAccessExpression classAccessExpression = PsiTreeUtil.getParentOfType(reference.getElement(), PsiClassObjectAccessExpression.class);
      if (classAccessExpression != null) {
        final PsiAnnotation psiAnnotation = PsiTreeUtil.getParentOfType(classAccessExpression, PsiAnnotation.class);
        final PsiMember psiMember = PsiTreeUtil.getParentOfType(classAccessExpression, PsiMember.class);
        // Keeps only references whose enclosing member is a class and whose enclosing annotation
        // is the entity-listeners annotation; uses in fields, methods or other annotations are
        // ignored.
        if (psiMember instanceof PsiClass && psiAnnotation != null && JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.isFqn(psiAnnotation.getQualifiedName())) {
          // A false result from the processor ends the reference search at once.
          if (!processor.process(new EntityListenerBinding() {
            @Override
            public String getEntityBaseClassName() {
              return ((PsiClass)psiMember).getQualifiedName();
            }

            @Override
            @NotNull
            public PersistentEntityBase getTargetObject() {
              // Resolves the persistent entity or mapped superclass modelled for the annotated
              // class.
              return JpaUtil.getFirstPersistentObjectOfClass((PsiClass)psiMember, EntityBaseImpl.class);
            }

            @Override
            public void delete() {
              try {
                final PsiAnnotation psiAnnotation = PsiTreeUtil.getParentOfType(classAccessExpression, PsiAnnotation.class);
                // Deleting the last listed class removes the whole annotation; otherwise only the
                // literal goes. For example, unbinding A from @EntityListeners({A.class, B.class})
                // leaves @EntityListeners({B.class}), while unbinding it from
                // @EntityListeners(A.class) removes the annotation.
                if (psiAnnotation != null && AnnotationModelUtil.getPsiClassArrayValue(psiAnnotation, "value").size() == 1) {
                  psiAnnotation.delete();
                } else {
                  classAccessExpression.delete();
                }
              }
              catch (IncorrectOperationException e) {
                // Failures are logged rather than rethrown to the caller.
                Logger.getInstance(EntityListenerImpl.class).error(e);
              }
            }
          })) return false;
        }
      }
      return true;
    });
  }

  @Override
  public void processEntityListenerMethods(@Nullable final PsiClass currentClass, final Processor<EntityListenerMethod> processor) {
    final PsiClass topClass = getPsiElement();
    // A null currentClass means walking the whole hierarchy from the listener class; otherwise
    // only currentClass is scanned, and only if it is the listener class or one of its
    // superclasses.
    final boolean processDeep = currentClass == null;
    if (processDeep || topClass == currentClass || topClass.isInheritor(currentClass, true)) {
      processEntityListenerMethodsImpl(processDeep ? topClass : currentClass, processor, processDeep);
    }
  }

  static void processEntityListenerMethodsImpl(final PsiClass interceptorClass, final Processor<? super EntityListenerMethod> processor, final boolean processDeep) {
    final JavaeeType javaeeType = JavaeeType.discover(interceptorClass, JpaAnnotationConstants.ENTITY_ANNO);
    for (EntityListenerMethodType type : EntityListenerMethodType.values()) {
      // Callback types whose annotation cannot be resolved in the class's resolve scope are
      // skipped.
      final PsiClass annotationClass = JavaPsiFacade.getInstance(interceptorClass.getProject()).findClass(type.getMethodAnnotation().fqn(javaeeType), interceptorClass.getResolveScope());
      if (annotationClass == null) continue;
      for (PsiClass currentClass : JamCommonUtil.getSuperClassList(interceptorClass)) {
        // The search is limited to the file of the current class, then filtered to methods
        // declared directly in that class, so other classes in the same file are excluded.
        AnnotatedMembersSearch.search(annotationClass, GlobalSearchScope.fileScope(currentClass.getContainingFile())).forEach(
          member -> {
            // The lambda returns false only when the processor rejects a method; that stops this
            // search, but the loops over classes and callback types carry on.
            return !(member instanceof PsiMethod && member.getContainingClass() == currentClass
              && !processor.process(new MyEntityListenerMethod(member, type)));
          });
        if (!processDeep) break; // only the class itself
      }
    }
  }

  /**
   * Pairs an annotated member with the callback type it was found for; two instances are equal
   * when both member and type match.
   */
  private static class MyEntityListenerMethod implements EntityListenerMethod {
    private final PsiMember myMember;
    private final EntityListenerMethodType myType;

    MyEntityListenerMethod(final PsiMember member, final EntityListenerMethodType type) {
      myMember = member;
      myType = type;
    }

    @Nullable
    @Override
    public PsiMethod getMethod() {
      // The cast holds because only PsiMethod members are ever wrapped.
      return (PsiMethod)myMember;
    }

    @Override
    public EntityListenerMethodType getType() {
      return myType;
    }

    @Override
    public void delete() throws IncorrectOperationException {
      final PsiAnnotation psiAnnotation = getDefiningElement();
      if (psiAnnotation != null) {
        // Nothing is deleted when the annotation can no longer be found.
        psiAnnotation.delete();
      }
    }

    @Override
    public PsiAnnotation getDefiningElement() {
      // The annotation name is chosen from the member, so the javax or jakarta form matching its
      // context is looked up.
      return myMember.getModifierList().findAnnotation(myType.getMethodAnnotation().fqnFromAnnotated(myMember));
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MyEntityListenerMethod that = (MyEntityListenerMethod)o;

      if (myMember != null ? !myMember.equals(that.myMember) : that.myMember != null) return false;
      if (myType != that.myType) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myMember != null ? myMember.hashCode() : 0;
      // Combines member and type hashes with the usual multiplier 31, treating null as 0, in line
      // with equals.
      result = 31 * result + (myType != null ? myType.hashCode() : 0);
      return result;
    }
  }
}
