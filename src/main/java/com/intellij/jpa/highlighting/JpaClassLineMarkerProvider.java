/*
 * Builds the JPA gutter markers shown on entity classes and on their persistent fields, accessors
 * and constructor parameters. collectSlowLineMarkers receives a batch of elements, resolves the
 * module once, and proceeds only when that module has JPA support. While indexes are unavailable
 * it takes a dumb-mode path: annotations are matched by short name, and clicking a marker only
 * shows a notification. Otherwise annotate asks JpaLineMarkersDetector and the shared persistence
 * model browser for entity and attribute data, then builds markers. Those markers hold smart
 * pointers, so their popup action groups and related-item lists are built lazily against the
 * current code.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.daemon.GutterName;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.icons.AllIcons;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.ultimate.icons.JavaUltimateIcons;
import com.intellij.jpa.JpaEntityLineMarkerActionsProvider;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.JpaRelationshipMemberReferencesUtil;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.jpb.model.JpaIcons;
import com.intellij.jpa.jpb.model.reference.TemplateHelper;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbModeBlockedFunctionality;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.SmartPointersKt;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.uast.UastSmartPointer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnchorOwner;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastUtils;

/**
 * Because the provider implements DumbAware, the platform also calls it while indexing runs, which
 * is why collectSlowLineMarkers needs a separate dumb-mode branch.
 */
final class JpaClassLineMarkerProvider extends LineMarkerProviderDescriptor implements DumbAware {
  @Override
  public @NotNull @GutterName String getName() {
    return JpaMessages.message("jpa.gutter.name");
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Javaee.PersistenceEntity;
  }

  // All markers are produced in collectSlowLineMarkers.
  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // The module is resolved from the first element only and then applied to the whole batch; an
    // empty batch produces no markers.
    PsiElement first = ContainerUtil.getFirstItem(elements);
    if (first == null) {
      return;
    }

    // In dumb mode the module lookup goes through findModuleForElementWhenDumb, which turns
    // IndexNotReadyException into null, so a failed lookup simply yields no markers.
    boolean isDumb = DumbService.isDumb(first.getProject());
    Module module = isDumb
                    ? findModuleForElementWhenDumb(first)
                    : ModuleUtilCore.findModuleForPsiElement(first);

    // Without a module, or when the module lacks JPA support, nothing is added for any element in
    // the batch.
    if (module != null && JpaConfigurationModel.hasJpaSupport(module)) {
      if (isDumb) {
        annotateWhenDumb(elements, result);
      }
      else {
        annotateWhenSmart(elements, result);
      }
    }
  }

  private static void annotateWhenSmart(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    for (var element : elements) {
      // Checking for cancellation between elements lets a long batch stop as soon as the
      // highlighting pass is cancelled.
      ProgressManager.checkCanceled();

      annotate(element, result);
    }
  }

  private static void annotateWhenDumb(
    @NotNull List<? extends PsiElement> elements,
    @NotNull Collection<? super LineMarkerInfo<?>> result
  ) {
    // Markers are gathered locally and added to result only at the end, so the early return on
    // IndexNotReadyException below drops this batch's partial markers instead of publishing some
    // of them.
    List<LineMarkerInfo<?>> markers = new ArrayList<>();

    for (var element : elements) {
      ProgressManager.checkCanceled();

      UElement uParent;
      try {
        // Maps an identifier leaf to the declaration it names; this can need indexes, and if they
        // are not ready the whole batch is abandoned.
        uParent = UastUtils.getUParentForIdentifier(element);
      }
      catch (IndexNotReadyException ignored) {
        return;
      }

      if (uParent instanceof UClass uClass) {
        for (var uAnnotation : getAnnotationsInDumbMode(uClass)) {
          // Only the annotation's simple name from its anchor is used, with no resolution, so an
          // annotation with the same short name from any package matches.
          var annotationName = uAnnotation.getUastAnchor();
          if (annotationName == null) {
            continue;
          }

          // For example, a class annotated @Entity gets the entity gutter icon; annotations with
          // other names map to null and the loop moves on.
          var icon = switch (annotationName.getName()) {
            case "Entity" -> JavaUltimateIcons.Javaee.Gutter.PersistenceEntity;
            case "MappedSuperclass" -> JavaUltimateIcons.Javaee.Gutter.PersistenceMappedSuperclass;
            case "Embeddable" -> JavaUltimateIcons.Javaee.Gutter.PersistenceEmbeddable;
            default -> null;
          };
          if (icon != null) {
            // The marker sits on the identifier element, and its click handler shows the dumb-mode
            // notification instead of navigating.
            markers.add(new LineMarkerInfo<>(
              element, element.getTextRange(),
              icon,
              it -> JpaMessages.message("jpa.composite.entity.gutter.name"),
              (mouseEvent, markerElement) -> {
                DumbService.getInstance(element.getProject())
                  .showDumbModeNotificationForFunctionality(
                    CodeInsightBundle.message("message.navigation.is.not.available.here.during.index.update"),
                    DumbModeBlockedFunctionality.Jpa
                  );
              },
              GutterIconRenderer.Alignment.LEFT,
              () -> JpaMessages.message("jpa.composite.entity.gutter.name")));
            // Stopping at the first recognised annotation keeps each class to a single marker even
            // when it carries several JPA annotations.
            break;
          }
        }
      }
      else if (uParent instanceof UField uField) {
        for (var uAnnotation : getAnnotationsInDumbMode(uField)) {
          var annotationName = uAnnotation.getUastAnchor();
          if (annotationName == null) {
            continue;
          }

          var icon = switch (annotationName.getName()) {
            // The first recognised annotation in the order getUAnnotations returns picks the icon;
            // @JoinColumn shares the ManyToOne icon and @EmbeddedId shares the Id icon.
            case "Id", "EmbeddedId" -> JavaUltimateIcons.Javaee.Gutter.PersistenceId;
            case "Embedded" -> JpaIcons.Relations.Embedded;
            case "Column" -> JavaUltimateIcons.Javaee.Gutter.PersistenceAttribute;
            case "OneToOne" -> JpaIcons.Relations.OneToOne;
            case "OneToMany" -> JpaIcons.Relations.OneToMany;
            case "ManyToMany" -> JpaIcons.Relations.ManyToMany;
            case "ManyToOne", "JoinColumn" -> JpaIcons.Relations.ManyToOne;
            default -> null;
          };
          if (icon != null) {
            // Field markers need the containing class to carry one of the entity short names that
            // isAnnotatedEntityInDumbMode checks; otherwise the loop tries the next annotation,
            // which fails the same class check, so the field gets no marker.
            var uClassParent = UastUtils.getContainingUClass(uField);
            if (uClassParent != null && isAnnotatedEntityInDumbMode(uClassParent)) {
              markers.add(new LineMarkerInfo<>(
                element, element.getTextRange(),
                icon,
                it -> JpaMessages.message("jpa.composite.attribute.gutter.name"),
                (mouseEvent, markerElement) -> {
                  DumbService.getInstance(element.getProject())
                    .showDumbModeNotificationForFunctionality(
                      CodeInsightBundle.message("message.navigation.is.not.available.here.during.index.update"),
                      DumbModeBlockedFunctionality.Jpa
                    );
                },
                GutterIconRenderer.Alignment.LEFT,
                () -> JpaMessages.message("jpa.composite.attribute.gutter.name")));
              // As in the class branch, the break keeps each field to one marker.
              break;
            }
          }
        }
      }
    }

    result.addAll(markers);
  }

  private static @NotNull List<UAnnotation> getAnnotationsInDumbMode(UAnnotated annotated) {
    try {
      // If annotations cannot be read before indexing finishes, an empty list is returned, so the
      // element quietly gets no marker rather than failing the batch.
      return annotated.getUAnnotations();
    }
    catch (IndexNotReadyException ignored) {
      return ContainerUtil.emptyList();
    }
  }

  /**
   * Smart-mode entry point that dispatches on the declaration owning the identifier: classes,
   * constructor parameters, and fields or methods each take their own path, and each path adds at
   * most one marker.
   */
  public static void annotate(final PsiElement element, final Collection<? super LineMarkerInfo<?>> result) {
    final UElement uParent = UastUtils.getUParentForIdentifier(element);
    if (uParent == null) {
      return;
    }
    // The Java PSI is needed later, when a field or method is cast to PsiMember for the model
    // lookup.
    final PsiElement psiParent = uParent.getJavaPsi();
    if (psiParent == null) {
      return;
    }

    if (uParent instanceof UClass uClass) {
      // Returns null when the class is recognised neither through annotations nor through
      // persistence roles, and then the class gets no marker.
      JpaLineMarkersDetector.MarkerEntityClass mappedEntityClass = JpaLineMarkersDetector.getMarkerEntityClass(uClass);
      if (mappedEntityClass != null) {
        ContainerUtil.addIfNotNull(result, createClassLineMarkerInfo(mappedEntityClass));
      }
    } else if (uParent instanceof UParameter) {
      // Parameters outside a method, such as catch or lambda parameters with no UMethod parent,
      // are ignored here.
      final UMethod parentMethod = UastUtils.getParentOfType(uParent, UMethod.class);
      if (parentMethod == null) {
        return;
      }

      // Only constructor parameters of the primary constructor get markers
      var psi = parentMethod.getSourcePsi();
      // When the source PSI is missing or no TemplateHelper exists for it, the primary-constructor
      // check is skipped and the parameter continues to the later checks.
      if (psi != null) {
        var templateHelper = TemplateHelper.Companion.getInstance(psi);
        if (templateHelper != null && !templateHelper.isPrimaryConstructor(parentMethod)) {
          return;
        }
      }

      final UClass containingUClass = UastUtils.getContainingUClass(uParent);
      if (containingUClass == null) {
        return;
      }

      // Parameters get markers only when their containing class is itself recognised as an entity
      // class.
      if (JpaLineMarkersDetector.getMarkerEntityClass(containingUClass) == null) {
        return;
      }

      // Attributes are first looked up through the methods that access the parameter; only when
      // that lookup finds none does the code fall back to the field matching the parameter.
      List<PersistentAttribute> accessorAttributes = collectAttributesFromAccessingMethods(element);
      final List<PersistentAttribute> attributes = accessorAttributes.isEmpty()
                                       ? collectAttributesFromCorrespondingFields((UParameter)uParent)
                                       : accessorAttributes;
      if (!attributes.isEmpty()) {
        ContainerUtil.addIfNotNull(result, createAttributeLineMarkerInfo((UParameter)uParent, attributes));
      }
    } else if (uParent instanceof UField || uParent instanceof UMethod) {
      final UClass containingUClass = UastUtils.getContainingUClass(uParent);
      if (containingUClass == null) {
        return;
      }

      if (JpaLineMarkersDetector.getMarkerEntityClass(containingUClass) == null) {
        return;
      }

      // The Java PSI of a UField or UMethod is a PsiMember, which this cast relies on.
      List<PersistentAttribute> attributes = getPersistentAttributesFor((PsiMember)psiParent);
      // When the member has no attributes and the identifier has no PsiClass ancestor in its own
      // tree, which happens when the source language does not build PsiClass nodes, the accessing
      // methods supply the attributes instead.
      if (attributes.isEmpty() && PsiTreeUtil.getParentOfType(element, PsiClass.class) == null) {
        attributes = collectAttributesFromAccessingMethods(element);
        // If the accessor lookup also finds nothing, createAttributeLineMarkerInfo returns null
        // for the empty list, so no marker is added.
        ContainerUtil.addIfNotNull(result, createAttributeLineMarkerInfo((UDeclaration)uParent, attributes));
        return;
      }

      ContainerUtil.addIfNotNull(result, createAttributeLineMarkerInfo((UDeclaration)uParent, attributes));
    }
  }

  private static List<PersistentAttribute> collectAttributesFromCorrespondingFields(final UParameter uParameter) {
    // Only one of the corresponding fields is used, whichever findAny returns; with no
    // corresponding field the result is an empty list.
    return JpaUtil.getCorrespondingFieldsFor(uParameter).stream()
      .findAny()
      .map(it -> getPersistentAttributesFor(it))
      .orElseGet(ContainerUtil::emptyList);
  }

  /**
   * Attributes from every accessing method are concatenated in stream order, with no removal of
   * duplicates.
   */
  private static List<PersistentAttribute> collectAttributesFromAccessingMethods(final PsiElement element) {
    return JpaUtil.getAccessingMethodsFor(element).stream()
      .flatMap(it -> getPersistentAttributesFor(it).stream())
      .collect(Collectors.toList());
  }

  private static List<PersistentAttribute> getPersistentAttributesFor(final PsiMember member) {
    return PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member);
  }

  private static @Nullable RelatedItemLineMarkerInfo<?> createAttributeLineMarkerInfo(
    @NotNull final UDeclaration uDeclaration,
    @NotNull final List<? extends PersistentAttribute> attributes) {
    // The marker is anchored on the identifier's source element, so a declaration without an
    // anchor or without source PSI gets no marker.
    final UIdentifier identifier = uDeclaration.getUastAnchor();
    if (identifier == null) {
      return null;
    }
    final PsiElement element = identifier.getSourcePsi();
    PsiElement javaElement = uDeclaration.getJavaPsi();
    if (element == null || javaElement == null) {
      return null;
    }
    // Navigation targets come from all of the attributes, but the icon and the attribute passed on
    // to the actions come from the first one only.
    Collection<CommonModelElement> targets = JpaRelationshipMemberReferencesUtil.collectAttributeTargets(uDeclaration, attributes);

    // An empty attribute list yields null, which callers skip through addIfNotNull.
    final PersistentAttribute firstAttribute = ContainerUtil.getFirstItem(attributes);
    if (firstAttribute == null) {
      return null;
    }
    var icon = ElementPresentationManager.getIcon(firstAttribute);
    return createAttributeMarker(element, uDeclaration, targets, mapAttributeIcon(icon, firstAttribute), firstAttribute);
  }

  private static @Nullable LineMarkerInfo<?> createClassLineMarkerInfo(@NotNull
                                                                       JpaLineMarkersDetector.MarkerEntityClass mappedEntityClass) {
    final UIdentifier identifier = mappedEntityClass.uClass.getUastAnchor();
    if (identifier == null) {
      return null;
    }
    final PsiElement element = identifier.getSourcePsi();
    if (element == null) {
      return null;
    }

    // An annotation-based entity class gets a plain entity marker with no role, and its icon is
    // then chosen from the JAM lookup in getClassRoleIcon.
    if (mappedEntityClass instanceof JpaLineMarkersDetector.AnnotatedMarkerEntityClass) {
      return createEntityMarker(element, mappedEntityClass.uClass, null);
    }

    if (mappedEntityClass instanceof JpaLineMarkersDetector.RoleMarkerEntityClass roleMappedEntityClass) {
      // For a role-based class, the first role supplies the icon, while navigation targets are
      // collected from every role.
      final PersistenceClassRole[] roles = roleMappedEntityClass.getRoles();
      final PersistenceClassRole role = ArrayUtil.getFirstElement(roles);
      if (role == null) {
        return null;
      }

      Collection<? extends CommonModelElement> targets = collectClassTargets(roles);
      // With no DOM targets, the class gets an entity marker with the role's icon; otherwise it
      // gets a related-item marker that navigates to those targets and carries no attribute.
      return targets.isEmpty()
             ? createEntityMarker(element, mappedEntityClass.uClass, role)
             : createAttributeMarker(element, mappedEntityClass.uClass, targets, mapClassIcon(role.getIcon()), null);
    }

    // Any other MarkerEntityClass subtype produces no marker.
    return null;
  }

  /**
   * Compares icon instances by identity and swaps the three persistence icons for their gutter
   * variants; any other icon is returned unchanged.
   */
  private static @NotNull Icon mapClassIcon(@NotNull Icon icon) {
    if (icon == AllIcons.Javaee.PersistenceEntity) {
      return JavaUltimateIcons.Javaee.Gutter.PersistenceEntity;
    } else if (icon == JavaUltimateIcons.Javaee.PersistenceMappedSuperclass) {
      return JavaUltimateIcons.Javaee.Gutter.PersistenceMappedSuperclass;
    } else if (icon == JavaUltimateIcons.Javaee.PersistenceEmbeddable) {
      return JavaUltimateIcons.Javaee.Gutter.PersistenceEmbeddable;
    }
    return icon;
  }

  private static @Nullable LineMarkerInfo<PsiElement> createEntityMarker(@NotNull PsiElement element,
                                                                  @NotNull UClass uClass,
                                                                  @Nullable PersistenceClassRole role) {
    // A null icon means the class has none of the three known kinds of mapping and no role, so no
    // marker is made.
    final Icon classRoleIcon = getClassRoleIcon(uClass, role);
    if (classRoleIcon == null) {
      return null;
    }
    // A smart pointer lets the popup, which is built later, re-resolve the class after edits, and
    // the class may then be gone.
    final UastSmartPointer<UClass> classPointer = new UastSmartPointer<>(uClass, UClass.class);
    // The tooltip function and the navigation handler are left empty, because the popup renderer
    // supplies both the tooltip and the actions.
    return new LineMarkerInfo<>(element, element.getTextRange(), classRoleIcon, it -> null, null, GutterIconRenderer.Alignment.LEFT,
                                JpaMessages.messagePointer("jpa.composite.entity.gutter.name")) {
      @Override
      public GutterIconRenderer createGutterRenderer() {
        return createPopupRenderer(this, JpaMessages.messagePointer("jpa.composite.entity.gutter.name"), getEntityActionsSupplier(classPointer));
      }
    };
  }

  private static Icon getClassRoleIcon(@NotNull UClass uClass, @Nullable PersistenceClassRole role) {
    if (role != null) {
      return mapClassIcon(role.getIcon());
    }
    else {
      // The kinds are checked in a fixed order of entity, mapped superclass and embeddable, so the
      // first matching JAM element decides the icon.
      final PsiClass psiClass = uClass.getJavaPsi();
      if (EntityImpl.ENTITY_META.getJamElement(psiClass) != null) {
        return JavaUltimateIcons.Javaee.Gutter.PersistenceEntity;
      }
      else if (MappedSuperclassImpl.MAPPED_SUPERCLASS_META.getJamElement(psiClass) != null) {
        return JavaUltimateIcons.Javaee.Gutter.PersistenceMappedSuperclass;
      }
      else if (EmbeddableImpl.EMBEDDABLE_META.getJamElement(psiClass) != null) {
        return JavaUltimateIcons.Javaee.Gutter.PersistenceEmbeddable;
      }
    }
    return null;
  }

  private static @NotNull Supplier<ActionGroup> getEntityActionsSupplier(@NotNull UastSmartPointer<UClass> classPointer) {
    // The supplier defers building the action group until the popup is actually requested.
    return () -> createEntityActions(classPointer);
  }

  private static RelatedItemLineMarkerInfo<?> createAttributeMarker(@NotNull PsiElement element, @NotNull UDeclaration uDeclaration, final Collection<? extends CommonModelElement> targets,
                                                                   Icon icon, @Nullable PersistentAttribute attribute) {
    // The declaration pointer is used for the database-view and extension actions, while the
    // identifier pointer is handed to the extension providers as the marker element.
    final UastSmartPointer<UDeclaration> attributePointer = new UastSmartPointer<>(uDeclaration, UDeclaration.class);
    final SmartPsiElementPointer<PsiElement> smartPointer = SmartPointersKt.createSmartPointer(element);
    // Related items are computed lazily, each target expanding to the GotoRelatedItem entries of
    // its resolved PSI elements.
    return new RelatedItemLineMarkerInfo<PsiElement>(element, element.getTextRange(), icon, it -> null, null, GutterIconRenderer.Alignment.LEFT,
                                           () -> targets.stream().flatMap(it -> GotoRelatedItem.createItems(Arrays.asList(JamCommonUtil.getTargetPsiElements(it))).stream()).collect(Collectors.toList())) {
      @Override
      public GutterIconRenderer createGutterRenderer() {
        return createPopupRenderer(
          this,
          JpaMessages.messagePointer("jpa.composite.attribute.gutter.name"),
          () -> createAttributeActions(attributePointer, smartPointer, targets, attribute));
      }
    };
  }

  /**
   * For example, the generic relationship icon with a OneToManyAttr becomes the OneToMany relation
   * icon, and any other relationship kind gets the gutter relationship icon. A non-relationship
   * EmbeddedAttr always gets the Embedded icon, whatever icon it came with.
   */
  private static Icon mapAttributeIcon(Icon icon, PersistentAttribute attribute) {
    if (icon == JavaUltimateIcons.Javaee.PersistenceId) {
      return JavaUltimateIcons.Javaee.Gutter.PersistenceId;
    }
    else if (icon == JavaUltimateIcons.Javaee.PersistenceIdRelationship) {
      return JavaUltimateIcons.Javaee.Gutter.PersistenceIdRelationship;
    }
    else if (icon == JavaUltimateIcons.Javaee.PersistenceRelationship) {
      if (attribute instanceof AttributeBaseImpl.OneToOneAttr) {
        return JpaIcons.Relations.OneToOne;
      }
      else if (attribute instanceof AttributeBaseImpl.OneToManyAttr) {
        return JpaIcons.Relations.OneToMany;
      }
      else if (attribute instanceof AttributeBaseImpl.ManyToManyAttr) {
        return JpaIcons.Relations.ManyToMany;
      }
      else if (attribute instanceof AttributeBaseImpl.ManyToOneAttr) {
        return JpaIcons.Relations.ManyToOne;
      }
      else {
        return JavaUltimateIcons.Javaee.Gutter.PersistenceRelationship;
      }
    }
    else {
      if (attribute instanceof AttributeBaseImpl.EmbeddedAttr) {
        return JpaIcons.Relations.Embedded;
      }
      // The plain attribute icon becomes its gutter variant, and unrecognised icons pass through
      // unchanged.
      return icon == JavaUltimateIcons.Javaee.PersistenceAttribute ? JavaUltimateIcons.Javaee.Gutter.PersistenceAttribute : icon;
    }
  }

  private static @NotNull ActionGroup createEntityActions(@NotNull UastSmartPointer<UClass> uPointer) {
    final UClass deref = uPointer.getElement();
    // A pointer whose class is gone, or a class without source PSI, yields an empty group rather
    // than actions bound to a stale element.
    if (deref == null || deref.getSourcePsi() == null) {
      return ActionGroup.EMPTY_GROUP;
    }

    ActionManager actionManager = ActionManager.getInstance();
    final DefaultActionGroup actions = new DefaultActionGroup();
    actions.add(new OpenInDatabaseViewAction(uPointer));
    actions.add(new RunQueryInJpaConsoleAction(uPointer));
    // Registered platform actions are wrapped with the class pointer; when an action is not
    // registered, its wrapper is simply left out.
    final AnAction originalDiagramAction = actionManager.getAction("OpenPersistenceERDiagramAction");
    if (originalDiagramAction != null) {
      actions.add(new ShowDiagramAction(originalDiagramAction, uPointer));
    }
    // The separators around the extension actions are added even when no extension contributes
    // anything.
    actions.add(new Separator());
    addExtensionActions(actions, deref);
    actions.add(new Separator());

    AnAction assignDataSourceOriginal = actionManager.getAction("Jpa.AssignDataSources");
    if (assignDataSourceOriginal != null) {
      actions.add(new AssignDatasourceAction(assignDataSourceOriginal, uPointer));
    }

    AnAction assignNamingStrategyOriginal = actionManager.getAction("Hibernate.SessionFactorySettings");
    if (assignNamingStrategyOriginal != null) {
      actions.add(new AssignStrategyAction(assignNamingStrategyOriginal, uPointer));
    }

    return actions;
  }

  private static void addExtensionActions(DefaultActionGroup actions, UClass uClass) {
    if (!JpaEntityLineMarkerActionsProvider.EP_NAME.hasAnyExtensions()) {
      return;
    }

    // Extension providers receive a pointer to the class's Java PSI, not to its identifier.
    final SmartPsiElementPointer<PsiElement> entityElementPointer = SmartPointersKt.createSmartPointer((PsiElement)uClass.getJavaPsi());
    // Each registered provider's entity actions are appended in extension order.
    JpaEntityLineMarkerActionsProvider.EP_NAME.forEachExtensionSafe(provider -> actions.addAll(provider.getEntityActions(entityElementPointer)));
  }

  private static ActionGroup createAttributeActions(final UastSmartPointer<UDeclaration> uPointer,
                                                    final SmartPsiElementPointer<PsiElement> smartPointer,
                                                    final Collection<? extends CommonModelElement> targets, @Nullable PersistentAttribute attribute) {
    final DefaultActionGroup actions = new DefaultActionGroup();

    // Only targets that are valid and whose identifying PSI is a valid Navigatable become
    // navigation actions.
    for (CommonModelElement target : targets) {
      if (target.isValid()) {
        final PsiElement psiElement = target.getIdentifyingPsiElement();
        if (psiElement instanceof Navigatable && psiElement.isValid()) {
          actions.add(new NavigateToTargetAction(SmartPointersKt.createSmartPointer(psiElement)));
        }
      }
    }

    // The separator appears only when at least one navigation action was added, so the menu never
    // starts with a separator.
    if (actions.getChildrenCount() > 0) {
      actions.add(new Separator());
    }
    actions.add(new OpenInDatabaseViewAction(uPointer));
    // If the declaration no longer resolves, the menu ends after the database-view action and no
    // extension actions are offered.
    final UDeclaration deref = uPointer.getElement();
    if (deref != null) {
      final PsiElement element = deref.getJavaPsi();
      if (element != null) {
        final SmartPsiElementPointer<PsiElement> elementPointer = SmartPointersKt.createSmartPointer(element);
        JpaEntityLineMarkerActionsProvider.EP_NAME.forEachExtensionSafe(provider -> {
          actions.addAll(provider.getAttributeActions(elementPointer, smartPointer, attribute));
        });
      }
    }

    return actions;
  }

  private static @NotNull Collection<? extends CommonModelElement> collectClassTargets(final PersistenceClassRole @NotNull [] roles) {
    // Using a set removes duplicate targets when several roles point at the same model element.
    Set<CommonModelElement> result = new HashSet<>();
    for (PersistenceClassRole role : roles) {
      // The persistent object is preferred, with the entity listener as the fallback; only roles
      // whose element has a DOM implementation contribute a target.
      final DomElement element = ModelMergerUtil.getImplementation(role.getPersistentObject() != null
                                                                   ? role.getPersistentObject()
                                                                   : role.getEntityListener(), DomElement.class);
      if (element != null) {
        result.add((CommonModelElement)element);
      }
    }
    return result;
  }

  private static GutterIconRenderer createPopupRenderer(final LineMarkerInfo<PsiElement> thisMarkerInfo,
                                                        final Supplier<@NlsContexts.Tooltip String> tooltipProvider,
                                                        final Supplier<? extends ActionGroup> actionsProvider) {
    // The renderer takes its tooltip and popup actions from the suppliers, so both are computed
    // each time they are requested.
    return new LineMarkerInfo.LineMarkerGutterIconRenderer<>(thisMarkerInfo) {

      @Override
      public String getTooltipText() {
        return tooltipProvider.get();
      }

      @Override
      public AnAction getClickAction() {
        // No click action is set; the actions are offered through getPopupMenuActions instead.
        return null;
      }

      @Override
      public boolean isNavigateAction() {
        return true;
      }

      @Override
      public ActionGroup getPopupMenuActions() {
        // A fresh action group is built on each request, so it reflects the current state of the
        // pointers.
        return actionsProvider.get();
      }
    };
  }

  /**
   * Returns false when annotations cannot be read during indexing, because the helper then yields
   * an empty list.
   */
  private static boolean isAnnotatedEntityInDumbMode(@NotNull final UClass uClass) {
    return getAnnotationsInDumbMode(uClass).stream()
      .map(UAnchorOwner::getUastAnchor).filter(Objects::nonNull).map(UIdentifier::getName)
      .anyMatch(it -> JpaDumbModeAnnotations.ENTITY_SHORTNAME_ANNOTATIONS.contains(it));
  }

  /**
   * Returns null both for null input and when the lookup needs indexes that are not ready yet.
   */
  static @Nullable Module findModuleForElementWhenDumb(@Nullable PsiElement psiElement) {
    if (psiElement == null) return null;

    try {
      return ModuleUtilCore.findModuleForPsiElement(psiElement);
    } catch (IndexNotReadyException e) {
      return null;
    }
  }
}
