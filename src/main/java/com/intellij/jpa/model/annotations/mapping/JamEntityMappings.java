package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jpa.model.common.persistence.mapping.EntityMappings;

/** The mappings the annotations of a module (or of one persistence unit's classes) declare. */
public interface JamEntityMappings extends EntityMappings, JamElement {
}
