package com.intellij.jpa.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

public interface JpaConstants {
  /** The package of the persistence API, "javax.persistence" or "jakarta.persistence". */
  JavaeeClass PERSISTENCE_PACKAGE_PREFIX = JavaeeClass.create("javax.persistence");
}
