/*
 * Wraps a method that carries a lifecycle callback annotation and finds which callback it is by
 * trying each EntityListenerMethodType in declaration order. The first type whose jakarta or javax
 * annotation is on the method decides the type, the defining element and what delete removes.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamCommonModelElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMethod;
import com.intellij.util.IncorrectOperationException;

/** A lifecycle callback method (@PrePersist, @PostLoad, ...) of an entity or listener class. */
public class EntityListenerMethodImpl extends JamCommonModelElement<PsiMethod> implements EntityListenerMethod {
  /**
   * The parent archetype is null, and the ref is cast to a method ref because this meta's element
   * type is PsiMethod.
   */
  public static final JamMemberMeta<PsiMethod, EntityListenerMethodImpl> METHOD_META =
    new JamMemberMeta<>(null, EntityListenerMethodImpl.class, ref -> new EntityListenerMethodImpl((PsiElementRef<PsiMethod>)ref));

  public EntityListenerMethodImpl(PsiElementRef<PsiMethod> ref) {
    super(ref);
  }

  @Override
  public PsiMethod getMethod() {
    return getPsiElement();
  }

  @Override
  public EntityListenerMethodType getType() {
    for (EntityListenerMethodType type : EntityListenerMethodType.values()) {
      // When one method has two callback annotations, the type declared first in
      // EntityListenerMethodType wins; with none, the result is null.
      if (findAnnotation(type) != null) return type;
    }
    return null;
  }

  @Override
  public void delete() throws IncorrectOperationException {
    PsiAnnotation annotation = getDefiningElement();
    // Deletes only the callback annotation and leaves the method; nothing happens when no such
    // annotation is found.
    if (annotation != null) annotation.delete();
  }

  @Override
  public PsiAnnotation getDefiningElement() {
    EntityListenerMethodType type = getType();
    return type == null ? null : findAnnotation(type);
  }

  private PsiAnnotation findAnnotation(EntityListenerMethodType type) {
    PsiMethod method = getPsiElement();
    // The jakarta name is looked up before the javax one, so a method carrying both yields the
    // jakarta annotation.
    PsiAnnotation annotation = method.getAnnotation(type.getMethodAnnotation().jakarta());
    return annotation != null ? annotation : method.getAnnotation(type.getMethodAnnotation().javax());
  }
}
