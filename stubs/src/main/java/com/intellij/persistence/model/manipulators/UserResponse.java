// Stand-in for the persistence framework's user prompts: com.intellij.persistence.model.manipulators.UserResponse
package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiType;

/** Asks the user what the manipulators need: names of units, files, classes and attributes. */
public interface UserResponse {
  String getPersistenceUnitName(PersistenceFacet facet);

  VirtualFile[] getPersistenceMappingFiles(PersistenceFacet facet, String fileName, Class<? extends PersistenceMappings> rootClass);

  Pair<PsiDirectory, String> getClassName(Module module, String targetClassName, String helpId);

  AttributeInfo getAttributeName(PersistentObject persistentObject, PersistentAttributeType attributeType, RelationshipType relationshipType,
                                 ModelValidator validator, String message, String prompt);

  final class AttributeInfo {
    public final String name;
    public final PsiType type;
    public final boolean fieldAccess;
    public final boolean generated;
    public final String targetAttributeName;
    public final boolean inverse;

    public AttributeInfo(String name, PsiType type, boolean fieldAccess, boolean generated) {
      this(name, type, fieldAccess, generated, null, false);
    }

    public AttributeInfo(String name, PsiType type, boolean fieldAccess, String targetAttributeName, boolean inverse) {
      this(name, type, fieldAccess, false, targetAttributeName, inverse);
    }

    private AttributeInfo(String name, PsiType type, boolean fieldAccess, boolean generated, String targetAttributeName, boolean inverse) {
      this.name = name;
      this.type = type;
      this.fieldAccess = fieldAccess;
      this.generated = generated;
      this.targetAttributeName = targetAttributeName;
      this.inverse = inverse;
    }
  }
}
