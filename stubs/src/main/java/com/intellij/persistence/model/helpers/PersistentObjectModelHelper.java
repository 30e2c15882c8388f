// Stand-in for the persistence framework's mapped class contents: com.intellij.persistence.model.helpers.PersistentObjectModelHelper
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

public interface PersistentObjectModelHelper {
  List<? extends PersistentAttribute> getAttributes();

  PropertyMemberType getDefaultAccessMode();

  boolean isAccessModeFixed();
}
