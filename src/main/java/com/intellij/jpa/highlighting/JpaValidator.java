package com.intellij.jpa.highlighting;

import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.persistence.facet.PersistenceFacet;

/** The build-time validation of the JPA facets: their persistence inspections over the modules' classes and descriptors. */
public final class JpaValidator extends JpaValidatorBase {
  public JpaValidator() {
    super("jpa", JpaMessages.message("validator.jpa.description"));
  }

  @Override
  protected boolean acceptsFacet(PersistenceFacet facet) {
    return facet instanceof JpaFacet;
  }
}
