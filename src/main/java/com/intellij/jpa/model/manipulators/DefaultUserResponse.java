/*
 * Answers the questions a persistence model manipulator asks the user, each through a modal dialog
 * or a file chooser, and remembers each answer in myStorage under a fixed key per method. Once a
 * method has stored an answer, later calls on the same instance return it without asking again.
 * This holds even when the stored answer is null from a cancelled dialog. Only the mapping-file
 * chooser leaves an empty answer unstored, so that one asks again.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.codeInsight.intention.impl.CreateClassDialog;
import com.intellij.ide.TypePresentationService;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultUserResponse implements UserResponse {

  /**
   * Answer cache shared by all four methods, with one key each. Using containsKey rather than a
   * null check is what lets a stored null count as already answered. Arguments are not part of the
   * key, so a second call with different arguments still gets the first answer.
   */
  private final Map<String, Object> myStorage = new HashMap<>();

  @Override
  public String getPersistenceUnitName(@NotNull final PersistenceFacet facet) {
    final String myKey = "getPersistenceUnitName";
    if (myStorage.containsKey(myKey)) return (String)myStorage.get(myKey);
    final List<? extends PersistencePackage> list = facet.getPersistenceUnits();
    // The presentable name of the unit class has its spaces removed and is then used twice: as the
    // dialog title argument and, decapitalized, as the base of the default. A name such as
    // "Persistence Unit" gives "PersistenceUnit" and then "persistenceUnit".
    String typeName = TypePresentationService.getService().getTypePresentableName(facet.getPersistenceUnitClass());
    typeName = typeName.replace(" ", "");
    // Accepts a name only when it is non-empty and differs from the name of every existing unit in
    // the facet. The same condition drives both the default name and the dialog validation.
    final Condition<String> condition = inputString -> {
      if (StringUtil.isEmpty(inputString)) {
        return false;
      }
      for (final PersistencePackage unit : list) {
        if (Objects.equals(unit.getName().getValue(), inputString)) {
          return false;
        }
      }
      return true;
    };
    // UniqueNameGenerator varies the base name until the condition accepts it, so the proposed
    // default does not clash with an existing unit.
    final String defaultName = UniqueNameGenerator.generateUniqueName(StringUtil.decapitalize(typeName), condition);

    final String result = Messages.showInputDialog(
      facet.getModule().getProject(),
      JpaMessages.message("prompt.enter.a.name"),
      JpaMessages.message("title.new.persistence.unit", typeName),
      Messages.getQuestionIcon(),
      defaultName,
      new InputValidator() {
        @Override
        public boolean checkInput(final String inputString) {
          return condition.value(inputString);
        }

        // canClose repeats the check, so OK cannot close the dialog on an empty or duplicate name.
        @Override
        public boolean canClose(final String inputString) {
          return checkInput(inputString);
        }
      }
    );
    // Stored even when the user cancels and the dialog returns null.
    myStorage.put(myKey, result);
    return result;
  }

  @Override
  public VirtualFile @NotNull [] getPersistenceMappingFiles(@NotNull final PersistenceFacet facet,
                                                            String fileName,
                                                            final Class<? extends PersistenceMappings> rootClass) {
    final String myKey = "getPersistenceMappingsName";
    if (myStorage.containsKey(myKey)) return (VirtualFile[])myStorage.get(myKey);

    // The facet's own descriptor files are kept out of the chooser; descriptors whose virtual file
    // is null are skipped.
    final Set<VirtualFile> excludedFiles = new HashSet<>();
    for (final ConfigFile configFile : facet.getDescriptors()) {
      ContainerUtil.addIfNotNull(excludedFiles, configFile.getVirtualFile());
    }
    final VirtualFile[] result = JpaUtil.chooseXmlFiles(
      facet.getModule(),
      fileName,
      rootClass,
      JpaMessages.message("title.new.persistence.mappings"),
      excludedFiles,
      true
    );
    // An empty choice is not cached, so the next call shows the chooser again.
    if (result.length > 0) {
      myStorage.put(myKey, result);
    }
    return result;
  }

  @Override
  @Nullable
  public Pair<PsiDirectory, String> getClassName(final @NotNull Module module,
                                                 @Nls String targetClassName,
                                                 final String helpID) {
    final String myKey = "getClassName";
    if (myStorage.containsKey(myKey)) return (Pair<PsiDirectory, String>)myStorage.get(myKey);

    // The anonymous subclass exists only to route the dialog's help to the caller's help ID.
    final CreateClassDialog dialog = new CreateClassDialog(module.getProject(), targetClassName, "", "", CreateClassKind.CLASS, true, module) {
      @Override
      protected String getHelpId() {
        return helpID;
      }
    };
    dialog.show();
    // A pair is returned only when the user confirms and a target directory was chosen. Otherwise
    // the result is null, which is cached like any other answer.
    final Pair<PsiDirectory, String> result = dialog.isOK() && dialog.getTargetDirectory() != null ?
                      Pair.create(dialog.getTargetDirectory(), dialog.getClassName()) : null;
    myStorage.put(myKey, result);
    return result;
  }

  @Override
  @Nullable
  public AttributeInfo getAttributeName(final PersistentObject persistentObject,
                                        final PersistentAttributeType attributeType,
                                        final RelationshipType relationshipType,
                                        final ModelValidator validator,
                                        @Nls String message,
                                        final String prompt) {
    final String myKey = "getAttributeName";
    if (myStorage.containsKey(myKey)) return (AttributeInfo)myStorage.get(myKey);
    // The type checker passed to the dialog asks the validator for a problem with the chosen type.
    // Transient attributes are not checked and yield null.
    final AttributeNameDialog dialog = new AttributeNameDialog(
      persistentObject,
      attributeType,
      relationshipType,
      psiType -> attributeType != JpaAttributeType.TRANSIENT ? validator.getAttributeTypeProblem(PersistenceCommonUtil.getTypeInfo(psiType), attributeType, false)
                                                             : null,
      message,
      prompt);
    dialog.show();
    final AttributeInfo result;
    if (dialog.isOK()) {
      // Relationship attributes carry the target attribute name and the inverse flag; plain
      // attributes carry the generated flag instead.
      if (relationshipType != null) {
        result = new AttributeInfo(dialog.getAttributeName(), dialog.getAttributeType(), dialog.isFieldAccess(), dialog.getTargetAttributeName(), dialog.isInverse());
      }
      else {
        result = new AttributeInfo(dialog.getAttributeName(), dialog.getAttributeType(), dialog.isFieldAccess(), dialog.isGenerated());
      }
    }
    else {
      result = null;
    }
    myStorage.put(myKey, result);
    return result;
  }
}
