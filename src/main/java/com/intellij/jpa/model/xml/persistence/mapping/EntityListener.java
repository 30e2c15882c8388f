/*
 * Models an entity-listener element, implemented by EntityListenerImpl: the listener class plus
 * one optional element for each lifecycle callback, matching the seven that EntityBase declares.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.jpa.model.xml.impl.mapping.EntityListenerImpl;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Implementation;

@Implementation(EntityListenerImpl.class)
public interface EntityListener extends DomElement, com.intellij.jpa.model.common.persistence.mapping.EntityListener {
  /**
   * The XML attribute is named class, and ClassConverterBase reads it so that it resolves to a
   * PsiClass.
   */
  @Override
  @Attribute("class")
  @Convert(ClassConverterBase.class)
  GenericAttributeValue<PsiClass> getClazz();

  LifecycleCallback getPrePersist();

  LifecycleCallback getPostPersist();

  LifecycleCallback getPreRemove();

  LifecycleCallback getPostRemove();

  LifecycleCallback getPreUpdate();

  LifecycleCallback getPostUpdate();

  LifecycleCallback getPostLoad();
}
