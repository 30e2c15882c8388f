/*
 * Supplies the abstract implementation behind an orm.xml embeddable, building its full attribute
 * list from the attributes element through the shared AttributeBaseImpl helper.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.xml.persistence.mapping.Embeddable;

import java.util.List;

/** An orm.xml embeddable. */
public abstract class EmbeddableImpl extends PersistentObjectImpl implements Embeddable {
  @Override
  public List<? extends AttributeBase> getAllAttributes() {
    return AttributeBaseImpl.getAllAttributes(getAttributes());
  }
}
