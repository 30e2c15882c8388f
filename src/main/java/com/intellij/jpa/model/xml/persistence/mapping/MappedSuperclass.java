/*
 * Declares a mapped-superclass, which shares its implementation with entities through
 * EntityBaseImpl.
 */
package com.intellij.jpa.model.xml.persistence.mapping;

import com.intellij.jpa.model.xml.impl.mapping.EntityBaseImpl;
import com.intellij.util.xml.Implementation;

@Implementation(EntityBaseImpl.class)
public interface MappedSuperclass extends EntityBase, com.intellij.jpa.model.common.persistence.mapping.MappedSuperclass {
}
