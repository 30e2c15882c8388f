/*
 * Points at a persistence unit of a facet by the unit's name, which is kept as the name of an
 * empty in-memory file. The unit itself is not held: findElement searches the facet's current
 * units for one with that name each time. Equality and hashing use only the facet and the name, so
 * two instances made for the same unit compare equal.
 */
package com.intellij.jpa.view.editor;

import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.xml.GenericValue;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A persistence unit shown as a file of its own; its file name is the unit's name. */
public final class PersistencePackageAsVirtualFileImpl extends LightVirtualFile implements PersistencePackagePointer {
  private final PersistenceFacet myFacet;

  private PersistencePackageAsVirtualFileImpl(PersistenceFacet facet, String unitName) {
    super(unitName, "");
    myFacet = facet;
  }

  /** The file of a named unit of the facet, or null for a unit without a name. */
  public static @Nullable PersistencePackageAsVirtualFileImpl findFile(PersistencePackage unit, PersistenceFacet facet) {
    String name = getElementName(unit);
    // A null facet also yields null, since the other methods all call into the facet.
    return name == null || facet == null ? null : new PersistencePackageAsVirtualFileImpl(facet, name);
  }

  @Nullable
  public static String getElementName(PersistencePackage unit) {
    GenericValue<String> name = unit.getName();
    return name == null ? null : name.getStringValue();
  }

  @Override
  public Project getProject() {
    return myFacet.getModule().getProject();
  }

  @Override
  public String getElementName() {
    return getName();
  }

  @Override
  public PersistenceFacet getPersistenceFacet() {
    return myFacet;
  }

  @Override
  public @Nullable PersistencePackage findElement() {
    for (PersistencePackage unit : myFacet.getPersistenceUnits()) {
      // The file's name came from a non-null unit name in findFile, so it takes the equals call; a
      // unit whose name is null simply does not match.
      if (getName().equals(getElementName(unit))) return unit;
    }
    return null;
  }

  @Override
  public String getPresentableUrl() {
    return getModuleName() + "/" + getName();
  }

  @Override
  public String getModuleName() {
    return myFacet.getModule().getName();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PersistencePackageAsVirtualFileImpl other && other.myFacet.equals(myFacet) && other.getName().equals(getName());
  }

  @Override
  public int hashCode() {
    return Objects.hash(myFacet, getName());
  }
}
