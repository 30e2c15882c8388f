/*
 * Offers an editor intention that adds the missing other side of a relationship attribute declared
 * by a field or method of a persistent entity. isAvailable screens the caret position, then asks
 * getExplanation, which runs the queryTargetObjects search for any target entity that has no
 * attribute pointing back. On invoke, generateInverseAttribute collects every such (source
 * attribute, target entity) pair, merges duplicates and builds a unique default name. With several
 * targets it shows a chooser popup first; otherwise it goes straight on. It asks for the name
 * through getTargetName, and createAction builds the persistence action that NewGroupPersistence
 * runs.
 */
package com.intellij.jpa.intentions;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.ide.DataManager;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.actions.NewGroupPersistence;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.AbstractPersistenceAction;
import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocCommentOwner;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.codeStyle.VariableKind;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBList;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.UniqueNameGenerator;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.ModelMergerUtil;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectOpenCustomHashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaAddInverseAttributeAction extends PsiElementBaseIntentionAction {

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // No intention is offered when the caret sits on whitespace, such as the blank space between
    // two members.
    if (element instanceof PsiWhiteSpace) return false;

    final PsiFile file = element.getContainingFile();
    // A PsiJavaFile whose language is not exactly Java is rejected as well as any non-Java file.
    if (!(file instanceof PsiJavaFile) || file.getLanguage() != JavaLanguage.INSTANCE) return false;

    final int offset = editor.getCaretModel().getOffset();
    final PsiMember targetMember = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    // Parsed as (neither method nor field) or invalid. A null member fails both instanceof tests,
    // so it returns false before isValid is reached.
    if (!(targetMember instanceof PsiMethod) && !(targetMember instanceof PsiField) || !targetMember.isValid()) {
      return false;
    }

    if (targetMember instanceof PsiMethod) {
      // For methods the caret must lie inside the declaration range. The one-character range means
      // a caret just past the range's last character, at offset == end, does not count.
      final TextRange range = HighlightNamesUtil.getMethodDeclarationTextRange((PsiMethod)targetMember);
      if (!range.containsRange(offset, offset + 1)) return false;
    }

    // getChildOfType looks only at direct children, so only syntax errors directly under the
    // member disable the intention.
    if (PsiTreeUtil.getChildOfType(targetMember, PsiErrorElement.class) != null) return false;

    // Both PsiField and PsiMethod implement PsiDocCommentOwner, so this cast holds after the check
    // above. A caret inside the Javadoc hides the intention.
    final PsiDocComment docComment = ((PsiDocCommentOwner)targetMember).getDocComment();
    if (docComment != null && docComment.getTextRange().containsRange(offset, offset + 1)) return false;

    // The explanation also signals availability: null means no target lacks an inverse attribute.
    final String text = getExplanation(targetMember);
    if (text != null) {
      setText(text);
      return true;
    }

    return false;
  }

  @Override
  public @NotNull String getFamilyName() {
    return JpaMessages.message("intention.persistence.add.inverse.attribute.family");
  }

  @Nullable
  @Nls
  public static String getExplanation(final PsiMember member) {
    // Only members of a class that maps to an entity base qualify. findFirst stops the search as
    // soon as one pair is found, because the consumer then returns false.
    if (JpaUtil.getFirstPersistentObjectOfClass(member.getContainingClass(), PersistentEntityBase.class) != null) {
      return queryTargetObjects(member).findFirst() != null ? JpaMessages.message("intention.persistence.add.inverse.attribute.text") : null;
    }
    return null;
  }

  /**
   * Builds a lazy query that runs again on each findFirst or findAll call. It yields pairs of a
   * relationship attribute of the member, owned by an entity base, and a target entity-base
   * implementation that has no attribute on the other side yet.
   */
  public static Query<Pair<PersistentRelationshipAttribute, PersistentObject>> queryTargetObjects(final PsiMember member) {
    return new ExecutorsQuery<>(member, Collections.singletonList((QueryExecutor<Pair<PersistentRelationshipAttribute, PersistentObject>, PsiMember>)(parameters, consumer) -> {
      final Collection<PersistentAttribute> attributes = PersistenceHelper.getHelper()
        .getSharedModelBrowser().getPersistenceAttributes(member);
      for (PersistentAttribute attribute : attributes) {
        if (attribute instanceof PersistentRelationshipAttribute && attribute.getPersistentObject() instanceof PersistentEntityBase) {
          final PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attribute;
          // The browser is limited to the persistence units that contain the member, so targets in
          // other units are never offered.
          final PersistenceModelBrowser browser =
            PersistenceCommonUtil.createSameUnitsModelBrowser(member);
          for (PersistentObject targetObject : browser.queryTargetPersistentObjects(relationshipAttribute).asIterable()) {
            // Each target may be a merged model object, so each of its filtered implementations is
            // checked on its own.
            for (PersistentObject object : ModelMergerUtil.getFilteredImplementations(targetObject)) {
              if (object instanceof PersistentEntityBase) {
                final PersistentRelationshipAttribute inverse =
                  browser.queryTheOtherSideAttributes(relationshipAttribute, false, object).findFirst();
                // A pair is emitted only when no other-side attribute exists. A consumer that
                // returns false ends the whole search at once.
                if (inverse == null && !consumer.process(Pair.create(relationshipAttribute, object))) return false;
              }
            }
          }
        }
      }
      return true;
    }));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Committing documents makes the PSI match the editor text before the persistence model is
    // queried.
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    generateInverseAttribute(project, editor, element.getContainingFile());
  }

  private static void generateInverseAttribute(final Project project, Editor editor, final PsiFile file) throws IncorrectOperationException {
    // The member is found again from the caret, the same position that isAvailable checked. The
    // assert expects a field or method there.
    final int offset = editor.getCaretModel().getOffset();
    final PsiElement element = file.findElementAt(offset);
    final PsiMember member = PsiTreeUtil.getParentOfType(element, PsiMember.class);
    assert member instanceof PsiField || member instanceof PsiMethod;
    // Two pairs count as equal when their source relationship types match and their targets are
    // equal. So two attributes of the same kind pointing at one entity produce one list entry, and
    // only one of their source attributes is kept.
    final Collection<Pair<PersistentRelationshipAttribute,PersistentObject>> pairs =
      new ObjectOpenCustomHashSet<>(queryTargetObjects(member).findAll(), new Hash.Strategy<Pair<PersistentRelationshipAttribute, PersistentObject>>() {
        @Override
        public int hashCode(Pair<PersistentRelationshipAttribute, PersistentObject> object) {
          if (object == null) return 0;
          return object.getFirst().getAttributeModelHelper().getRelationshipType().hashCode() + object.getSecond().hashCode();
        }

        @Override
        public boolean equals(Pair<PersistentRelationshipAttribute, PersistentObject> o1, Pair<PersistentRelationshipAttribute, PersistentObject> o2) {
          if (o1 == o2) return true;
          if (o1 == null || o2 == null) return false;
          return o1.getFirst().getAttributeModelHelper().getRelationshipType() == o2.getFirst().getAttributeModelHelper().getRelationshipType() &&
                 o1.getSecond().equals(o2.getSecond());
        }
      });

    // Relies on the availability check having found at least one pair.
    assert !pairs.isEmpty();
    // Names come from every candidate target, not only the one that gets changed, so the default
    // name and the dialog's check avoid clashes in all of them. Attributes without a name are
    // skipped.
    final Set<String> existingNames = new HashSet<>();
    for (Pair<PersistentRelationshipAttribute, PersistentObject> pair : pairs) {
      for (PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().queryAttributes(pair.getSecond()).findAll()) {
        ContainerUtil.addIfNotNull(existingNames, attribute.getName().getValue());
      }
    }
    // Only the first pair's relationship type decides whether the suggested type is a collection
    // of the source entity or the entity type itself. That choice in turn shapes the suggested
    // name.
    final PersistentRelationshipAttribute firstAttr = pairs.iterator().next().getFirst();
    final PsiClassType entityClassType = JavaPsiFacade.getInstance(file.getProject()).getElementFactory().createType(member.getContainingClass());
    final PsiType psiType =
      firstAttr.getAttributeModelHelper().getRelationshipType().isMany(false)
         ? JavaContainerType.COLLECTION.createCollectionType(member, entityClassType, null)
         : entityClassType ;
    final SuggestedNameInfo suggestedNameInfo = JavaCodeStyleManager.getInstance(file.getProject()).suggestVariableName(VariableKind.LOCAL_VARIABLE, "", null, psiType);
    // Takes the first suggestion. If that name is already taken, UniqueNameGenerator produces a
    // variant not in existingNames.
    final String defaultName = UniqueNameGenerator.generateUniqueName(suggestedNameInfo.names[0], n -> !existingNames.contains(n));
    // Several targets get a popup list first. Choosing an item then follows the same name-then-run
    // path as the single-target branch.
    if (pairs.size() > 1) {
      final JList list = new JBList(pairs.toArray());
      list.setCellRenderer(new ColoredListCellRenderer() {
        @Override
        protected void customizeCellRenderer(@NotNull JList list, Object value, int index, boolean selected, boolean hasFocus) {
          @SuppressWarnings("unchecked") final Pair<PersistentRelationshipAttribute, PersistentObject> pair =
            (Pair<PersistentRelationshipAttribute, PersistentObject>)value;
          final PersistentObject object = pair.getSecond();
          setIcon(ElementPresentationManager.getIcon(object));
          // An entity shows its declared name. Other objects show their class string, and a null
          // name is left out of the row below.
          @NlsSafe final String entityName = object instanceof PersistentEntity ? ((PersistentEntity)object).getName().getValue() : object.getClazz().getStringValue();
          // The row shows the relationship type that would be created, which is the inverse of the
          // source type, followed by the target's file name in gray.
          final String typeName =
            AttributeType.getAttributeType(pair.getFirst().getAttributeModelHelper().getRelationshipType().getInverseType()).getTypeName();
          final PsiFile containingFile = object.getContainingFile();
          if (entityName != null) {
            append(entityName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          }
          append(": " + typeName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
          if (containingFile != null) {
            append("  [" + containingFile.getName() + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);
          }
        }
      });
      new PopupChooserBuilder(list).setTitle(JpaMessages.message("title.choose.persistent.object"))
                                   .setItemChosenCallback(() -> {
                                     final Object value = list.getSelectedValue();
                                     //noinspection unchecked
                                     final Pair<PersistentRelationshipAttribute, PersistentObject> pair =
                                       (Pair<PersistentRelationshipAttribute, PersistentObject>)value;
                                     // A null selection does nothing. Cancelling the name dialog
                                     // also ends the flow without changing anything.
                                     if (pair != null) {
                                       final String targetName = getTargetName(project, element, existingNames, defaultName);
                                       if (targetName == null) return;
                                       final PersistenceAction action = createAction(pair, targetName);
                                       // The data context comes from the editor component so the
                                       // action runs in the editor's context.
                                       NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
                                     }
                                   })
                                   .createPopup()
                                   .showInBestPositionFor(editor);
    }
    else {
      final String targetName = getTargetName(project, element, existingNames, defaultName);
      if (targetName == null) return;
      final PersistenceAction action = createAction(pairs.iterator().next(), targetName);
      NewGroupPersistence.runAction(project, DataManager.getInstance().getDataContext(editor.getContentComponent()), action);
    }
  }

  /**
   * Returns null when the dialog is cancelled. The validator rejects names already used in any
   * candidate target and strings that are not identifiers at the file's language level. canClose
   * repeats the same check, so the dialog cannot be confirmed with a rejected name.
   */
  private static String getTargetName(Project project, PsiElement context, Set<String> existingNames, String defaultName) {
        return Messages
          .showInputDialog(project,
                           JpaMessages
                             .message("intention.persistence.add.inverse.attribute.input.name.text"),
                           JpaMessages.message("intention.persistence.add.inverse.attribute.input.name.title"),
                           Messages.getQuestionIcon(), defaultName, new InputValidator() {
              @Override
              public boolean checkInput(String inputString) {
                return !existingNames.contains(inputString) &&
                       PsiNameHelper.getInstance(project).isIdentifier(inputString, PsiUtil.getLanguageLevel(context));
              }

              @Override
              public boolean canClose(String inputString) {
                return checkInput(inputString);
              }
            });
  }

  /**
   * Returns null when the registry has no object manipulator for the target entity. The cast holds
   * because queryTargetObjects emits only entity-base targets.
   */
  private static PersistenceAction createAction(final Pair<PersistentRelationshipAttribute, PersistentObject> pair, final String targetName) {
    final ManipulatorsRegistry manipulatorsRegistry = PersistenceHelper.getHelper().getManipulatorsRegistry();
    final PersistentRelationshipAttribute attribute = pair.getFirst();
    final PersistentEntityBase persistentObject = (PersistentEntityBase)pair.getSecond();
    final PersistentObjectManipulator<PersistentEntityBase> persistenceManipulator =
      manipulatorsRegistry.getManipulator(persistentObject, PersistentObjectManipulator.class);
    if (persistenceManipulator == null) return null;
    return new AbstractPersistenceAction<PersistentObjectManipulator<PersistentEntityBase>>(
      persistenceManipulator,
      JpaMessages.message("intention.persistence.add.inverse.attribute.text"),
      JpaMessages.message("intention.persistence.add.inverse.attribute.text"),
      JavaeeIcons.ATTRIBUTE_ICON){

      @Override
      protected PsiElement getTargetElement() {
        // The action is aimed at the target entity's identifying element, where the new attribute
        // goes.
        return persistentObject.getIdentifyingPsiElement();
      }

      @Override
      public void invokeAction(@NotNull Collection result) throws IncorrectOperationException {
        // The target class is ensured to exist before the attribute is added to it.
        getManipulator().ensureClassExists();
        final RelationshipType thisType = attribute.getAttributeModelHelper().getRelationshipType();
        // The source counts as the inverse side when it is ONE_TO_MANY or its helper already
        // reports the inverse side. For example, a ONE_TO_MANY source gives thisInverse true, so
        // the new attribute is created with false, and the source is then given targetName with
        // true.
        final boolean thisInverse = thisType == RelationshipType.ONE_TO_MANY || attribute.getAttributeModelHelper().isInverseSide();
        // The new attribute points back at the source's owning entity with the inverse
        // relationship type and collection container. It records the source attribute's name and
        // uses the target's default access mode.
        getManipulator().addRelationshipAttribute(
          (PersistentEntityBase)attribute.getPersistentObject(), thisType.getInverseType(),
          JavaContainerType.COLLECTION, targetName, attribute.getName().getValue(),
          !thisInverse, false, null, Collections.emptyList(),
          persistentObject.getObjectModelHelper().getDefaultAccessMode());
        final PersistentRelationshipAttributeManipulator manipulator = manipulatorsRegistry.getManipulator(
          attribute, PersistentRelationshipAttributeManipulator.class);
        // The source side is updated only when a relationship-attribute manipulator exists for it.
        // Otherwise only the new attribute is added.
        if (manipulator != null) {
          manipulator.setMappedByAndInverse(targetName, thisInverse);
        }
      }

      @Override
      public int getGroupId() {
        return 50;
      }

      @Override
      public void addAffectedElements(@NotNull Collection<PsiElement> affectedElements) {
        // Collects the source attribute's member and identifying element, plus the target entity's
        // element and class. Null values are skipped.
        ContainerUtil.addIfNotNull(affectedElements, attribute.getPsiMember());
        ContainerUtil.addIfNotNull(affectedElements, attribute.getIdentifyingPsiElement());
        ContainerUtil.addIfNotNull(affectedElements, persistentObject.getIdentifyingPsiElement());
        ContainerUtil.addIfNotNull(affectedElements, persistentObject.getClazz().getValue());
      }
    };
  }

  @Override
  public boolean startInWriteAction() {
    // Runs outside a write action so the chooser popup and name dialog can be shown before any
    // change is made through NewGroupPersistence.
    return false;
  }
}
