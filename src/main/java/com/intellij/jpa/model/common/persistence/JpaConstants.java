package com.intellij.jpa.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

public interface JpaConstants {
  /** The package of the persistence API, "javax.persistence" or "jakarta.persistence". */
  JavaeeClass PERSISTENCE_PACKAGE_PREFIX = JavaeeClass.create("javax.persistence");
  /** The prefixes of the persistence API's enum constants, e.g. "javax.persistence.FetchType." */
  JavaeeClass INHERITANCE_TYPE_PREFIX = JavaeeClass.create("javax.persistence.InheritanceType.");
  JavaeeClass DISCRIMINATOR_TYPE_PREFIX = JavaeeClass.create("javax.persistence.DiscriminatorType.");
  JavaeeClass FETCH_TYPE_PREFIX = JavaeeClass.create("javax.persistence.FetchType.");
  JavaeeClass ENUM_TYPE_PREFIX = JavaeeClass.create("javax.persistence.EnumType.");
  JavaeeClass GENERATION_TYPE_PREFIX = JavaeeClass.create("javax.persistence.GenerationType.");
  JavaeeClass TEMPORAL_TYPE_PREFIX = JavaeeClass.create("javax.persistence.TemporalType.");
  JavaeeClass CASCADE_TYPE_PREFIX = JavaeeClass.create("javax.persistence.CascadeType.");
}
