/*
 * Lists five inspection classes for the platform to register.
 */
package com.intellij.jpa;

import com.intellij.codeInspection.InspectionToolProvider;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.jpa.highlighting.JpaDomFacetInspection;
import com.intellij.jpa.inspections.JpaAttributeMemberSignatureInspection;
import com.intellij.jpa.inspections.JpaAttributeTypeInspection;
import com.intellij.jpa.inspections.JpaMissingIdInspection;

import org.jetbrains.annotations.NotNull;

/** The JPA inspections, offered to the persistence facets. */
public final class JpaInspectionToolProvider implements InspectionToolProvider {
  /**
   * Java cannot create an array of Class<? extends LocalInspectionTool>, so a raw Class array is
   * built and the unchecked conversion warning is suppressed.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Class<? extends LocalInspectionTool> @NotNull [] getInspectionClasses() {
    return new Class[]{JpaDataSourceORMInspection.class, JpaDomFacetInspection.class, JpaMissingIdInspection.class,
      JpaAttributeTypeInspection.class, JpaAttributeMemberSignatureInspection.class};
  }
}
