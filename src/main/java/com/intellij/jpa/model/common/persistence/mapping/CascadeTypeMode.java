/*
 * Ties each cascade operation to the getter of its flag on CascadeType, so that addCascadeTypes
 * can collect the operations whose flag is TRUE.
 */
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

import java.util.EnumSet;
import java.util.Locale;
import java.util.function.Function;

/** The cascade operations, named as the constants of the persistence API's CascadeType. */
public enum CascadeTypeMode {
  ALL(CascadeType::getCascadeAll),
  PERSIST(CascadeType::getCascadePersist),
  MERGE(CascadeType::getCascadeMerge),
  REMOVE(CascadeType::getCascadeRemove),
  REFRESH(CascadeType::getCascadeRefresh),
  DETACH(CascadeType::getCascadeDetach);

  private final Function<CascadeType, GenericValue<Boolean>> myGetter;

  CascadeTypeMode(Function<CascadeType, GenericValue<Boolean>> getter) {
    myGetter = getter;
  }

  public String getDisplayName() {
    return name().toLowerCase(Locale.ROOT);
  }

  public static EnumSet<CascadeTypeMode> addCascadeTypes(CascadeType cascadeType, EnumSet<CascadeTypeMode> result) {
    // The given set is both changed and returned. A null cascade, a null value or any flag other
    // than TRUE adds nothing. ALL is added only from its own flag; it is not expanded into the
    // other operations.
    if (cascadeType == null) return result;
    for (CascadeTypeMode mode : values()) {
      GenericValue<Boolean> value = mode.myGetter.apply(cascadeType);
      if (value != null && Boolean.TRUE.equals(value.getValue())) result.add(mode);
    }
    return result;
  }
}
