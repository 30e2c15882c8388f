/*
 * Provides one segment of a dotted attribute path inside a JPA mapping annotation, resolving it to
 * a persistent attribute and offering completion variants. Segment 0 starts from the annotated
 * member's own relationship or embedded attribute, or else from the target class. Every later
 * segment first resolves the segment before it and then lists the attributes of that attribute's
 * target type. Candidates are pushed through AttrProcessor callbacks that return false to stop the
 * walk. When the converter traverses collections, a map attribute also yields the
 * pseudo-components "value" and "key".
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType.AttributeComponent;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Query;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaAttributeReference extends PsiReferenceBase<PsiElement> implements EmptyResolveMessageProvider, LocalQuickFixProvider {
  protected static final Logger LOG = Logger.getInstance(JpaAttributeReference.class);
  /**
   * Shared by all segments of one path; later segments reach their predecessors through it.
   */
  private final AttributeReferenceSet myReferenceSet;
  /**
   * Position of this segment within the reference set; 0 marks the first segment, which has no
   * predecessor to resolve.
   */
  private final int myIndex;

  public JpaAttributeReference(AttributeReferenceSet referenceSet, int index, TextRange range) {
    // The soft flag comes from the whole set, so every segment of one path shares the same
    // unresolved-highlighting behaviour.
    super(referenceSet.getElement(), range, referenceSet.isSoft());
    myReferenceSet = referenceSet;
    myIndex = index;
  }

  @NotNull
  public String getUnresolvedMessagePattern() {
    return JpaMessages.message("cannot.resolve.attribute.0");
  }

  public AttributeReferenceSet getReferenceSet() {
    return myReferenceSet;
  }

  public int getIndex() {
    return myIndex;
  }

  public JamAttributeConverter getConverter() {
    return myReferenceSet.getConverter();
  }

  @Override
  @NotNull
  public LocalQuickFix @Nullable [] getQuickFixes() {
    return LocalQuickFix.EMPTY_ARRAY;
  }

  /**
   * Yields null both when no name matches and when resolveAttribute rejects the match for the last
   * segment.
   */
  public PsiElement resolve() {
    final PersistentAttribute attribute = resolveAttribute();
    return attribute == null ? null : attribute.getIdentifyingPsiElement();
  }

  /**
   * The processor always returns true, so every candidate is collected rather than stopping at a
   * name match.
   */
  public Object @NotNull [] getVariants() {
    final ArrayList<LookupElement> result = new ArrayList<LookupElement>();
    processTargetAttributes(new AttrProcessor() {
      public boolean process(final PersistentAttribute attribute, AttributeComponent component, PsiType componentType) {
        result.add(createLookupElementFor(attribute, component, componentType));
        return true;
      }
    }, false);
    addCustomVariants(result);

    return result.toArray();
  }

  /**
   * No-op by default; subclasses may append extra lookup entries after the model-derived ones.
   */
  protected void addCustomVariants(List<LookupElement> result) {
  }

  /**
   * Rewrites the text from the start of the first segment to the end of this one, so the prefix
   * collapses into the single new name; e.g. binding the second segment of "address.city" to a
   * member whose property name is "town" replaces "address.city" with "town". A member with no
   * property name is logged and the element is returned unchanged.
   */
  public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
    if (element instanceof PsiMember) {
      final String newName = PropertyUtilBase.getPropertyName((PsiMember)element);
      if (newName == null) {
        LOG.error("new name is null for: " + element.getClass() + "/" + ((PsiMember)element).getName());
        return getElement();
      }
      TextRange range = new TextRange(((JpaAttributeReference)getReferenceSet().getReference(0)).getRangeInElement().getStartOffset(), getRangeInElement().getEndOffset());
      return ElementManipulators.handleContentChange(getElement(), range, newName);
    }

    throw new IncorrectOperationException("cannot bind to element: " + element.getClass().getName());
  }

  @Nullable
  public PersistentAttribute resolveAttribute() {
    // Segments other than the last return any name match without the converter check, so following
    // segments can keep walking the path.
    final Pair<PersistentAttribute, AttributeComponent> pair = resolveAttributeInner();
    final PersistentAttribute attribute = Pair.getFirst(pair);
    // the last reference must point to a whole attribute the converter accepts, not to a map key/value component
    return attribute != null && getReferenceSet().getLastReference() == this &&
           (pair.second != null || !getConverter().acceptsAttribute(attribute, getThisAttr(), true)) ? null : attribute;
  }

  /**
   * Only the first candidate whose name matches is kept, because the processor returns false on a
   * match; components are matched by the names "value" and "key".
   */
  private Pair<PersistentAttribute, AttributeComponent> resolveAttributeInner() {
    final String refName = getValue();

    final Ref<Pair<PersistentAttribute, AttributeComponent>> resultRef = Ref.create(null);
    processTargetAttributes(new AttrProcessor() {
      public boolean process(final PersistentAttribute attribute, AttributeComponent component, PsiType componentType) {
        final String attrName = component != null ? getComponentName(component) : attribute.getName().getValue();
        if (areAttributeNamesEqual(attrName, refName)) {
          resultRef.set(Pair.create(attribute, component));
          return false;
        }
        return true;
      }
    }, true);
    return resultRef.get();
  }

  /**
   * Null-safe exact comparison; subclasses may override it to loosen matching.
   */
  protected boolean areAttributeNamesEqual(String attrName, String refName) {
    return Objects.equals(attrName, refName);
  }

  @Nullable
  private PersistentAttribute getThisAttr() {
    final PsiMember member = ORMReferencesUtil.getTargetMember(getElement(), false);
    return getAttribute(member);
  }

  /**
   * Limits lookups to the persistence units that contain the target member.
   */
  protected PersistenceModelBrowser createBrowser() {
    return PersistenceCommonUtil.createSameUnitsModelBrowser(ORMReferencesUtil.getTargetMember(getElement(), true));
  }

  /**
   * For a path "a.b.c", segment 2 resolves segment 1, which in turn resolves segment 0, so the
   * work grows with depth. If the previous segment resolves to nothing, no candidates are
   * produced.
   */
  private void processTargetAttributes(final AttrProcessor processor, boolean resolve) {
    if (myIndex == 0) {
      processEmptyContext(createBrowser(), processor, resolve);
    }
    else {
      final JpaAttributeReference prevReference = (JpaAttributeReference)getReferenceSet().getReference(myIndex - 1);
      final Pair<PersistentAttribute, AttributeComponent> pair = prevReference.resolveAttributeInner();
      if (pair != null) {
        processTargetAttributes(pair.first, pair.second, createBrowser(), processor, false, getConverter().traverseCollection());
      }
    }
  }

  /**
   * A relationship or embedded member is walked with emptyContext set to true, so its collection
   * type is still entered even when the converter does not traverse collections.
   */
  protected void processEmptyContext(final PersistenceModelBrowser browser, final AttrProcessor processor, boolean resolve) {
    final PersistentAttribute thisAttr = getThisAttr();
    if (thisAttr != null) {
      processTargetAttributes(thisAttr, null, browser, processor, true, getConverter().traverseCollection());
    } else {
      processClassAttributes(ORMReferencesUtil.getTargetClass(getElement()), browser, processor);
    }
  }


  /**
   * A null class yields no candidates; transient attributes are skipped; the loops end as soon as
   * the processor returns false.
   */
  protected static void processClassAttributes(PsiClass psiClass, PersistenceModelBrowser browser, AttrProcessor processor) {
    if (psiClass == null) return;
    Iterable<PersistentObject> iterable = browser.queryPersistentObjects(psiClass).asIterable();
    for (PersistentObject persistentObject : iterable) {
      for (PersistentAttribute attribute : browser.queryAttributes(persistentObject).asIterable()) {
        if (!(attribute instanceof PersistentTransientAttribute) && !processor.process(attribute, null, null)) return;
      }
    }
  }

  private static void processTargetAttributes(PersistentAttribute thisAttr,
                                              final AttributeComponent component,
                                              final PersistenceModelBrowser browser,
                                              final AttrProcessor processor,
                                              boolean emptyContext,
                                              boolean traverseCollection) {
    // The key flag asks for type info substituted for the map's key side when the key component is
    // being followed.
    final JavaTypeInfo typeInfo = JpaUtil.getSubstitutedTypeInfo(thisAttr, browser, component == AttributeComponent.COLLECTION_VALUE_KEY);
    if (typeInfo == null) {
      return;
    }

    // Without traversal, a collection or map reached from an earlier segment ends the walk; only
    // the first segment may pass through it.
    if (JavaContainerType.isCollectionOrMap(typeInfo.containerType)) {
      if (traverseCollection) {
        // a map attribute additionally offers its "value" and "key" components
        if (typeInfo.containerType == JavaContainerType.MAP && component == null) {
          if (!processor.process(thisAttr, AttributeComponent.COLLECTION_VALUE, typeInfo.getValueType())) return;
          if (!processor.process(thisAttr, AttributeComponent.COLLECTION_VALUE_KEY, typeInfo.getKeyType())) return;
        }
      } else if (!emptyContext) {
        return;
      }
    }

    // For a Map<String, Address> attribute, following "key" inspects String, while "value" or no
    // component at all inspects Address.
    final PsiType type = component == AttributeComponent.COLLECTION_VALUE_KEY ? typeInfo.getKeyType() : typeInfo.getValueType();

    Query<PersistentObject> query = browser.queryPersistentObjects(PsiTypesUtil.getPsiClass(type));
    for (PersistentObject persistentObject : query.findAll()) {
      for (PersistentAttribute attribute : browser.queryAttributes(persistentObject).asIterable()) {
        if (!(attribute instanceof PersistentTransientAttribute) && !processor.process(attribute, null, null)) return;
      }
    }
  }

   @Nullable
   public static PersistentAttribute getAttribute(final PsiMember member) {
    if (member == null) {
      return null;
    }

    for (JamMemberMeta<PsiMember,? extends JamAttributeBase> jamMeta : PersistenceAttributesProvider.getAllJamMetas()) {
      final JamAttributeBase attr = jamMeta.getJamElement(member);
      if (attr instanceof PersistentRelationshipAttribute || attr instanceof PersistentEmbeddedAttribute) {
        return attr;
      }
    }

    return null;
  }

  /**
   * Components are shown in bold with their key or value type, while real attributes carry their
   * icon and declared type. A null name becomes an empty lookup string.
   */
  private static LookupElement createLookupElementFor(@NotNull PersistentAttribute target,
                                                      @Nullable AttributeComponent component,
                                                      PsiType componentType) {
    final String name = component != null ? getComponentName(component) : target.getName().getValue();
    LookupElementBuilder result = LookupElementBuilder.create(StringUtil.notNullize(name));
    if (component != null) {
      result = result.bold();
      if (componentType != null) {
        result = result.withTypeText(componentType.getPresentableText());
      }
    } else {
      result = result.withIcon(ElementPresentationManager.getIcon(target));
      PsiType psiType = target.getPsiType();
      if (psiType != null) {
        result = result.withTypeText(psiType.getPresentableText());
      }
    }
    return result;
  }

  private static String getComponentName(AttributeComponent component) {
    // Only the two map components are ever produced by processTargetAttributes, so any other value
    // hits the assertion.
    switch (component) {
      case COLLECTION_VALUE:
        return "value";
      case COLLECTION_VALUE_KEY:
        return "key";
      default:
        throw new AssertionError(component);
    }
  }

  /**
   * Return true to keep receiving candidates and false to stop the walk. The component and type
   * are set only for the map pseudo-components.
   */
  protected interface AttrProcessor {
    boolean process(PersistentAttribute attr, AttributeComponent component, PsiType type);
  }

    /**
     * A path variant whose first segment may name only identifier attributes of the class that
     * declares the annotated member.
     */
    public static class MappedByIdReference extends JpaAttributeReference {
    public MappedByIdReference(AttributeReferenceSet referenceSet, int index, TextRange range) {
      super(referenceSet, index, range);
    }

    /**
     * Relationship attributes are skipped. An embedded id is expanded into the attributes of its
     * embeddable class, while a simple id is offered as is. A missing member yields nothing.
     */
    protected void processEmptyContext(PersistenceModelBrowser browser, AttrProcessor processor, boolean resolve) {
      final PsiMember member = ORMReferencesUtil.getTargetMember(getElement(), false);
      if (member == null) return;
      final PsiClass psiClass = member.getContainingClass();
      Iterable<PersistentObject> iterable = browser.queryPersistentObjects(psiClass).asIterable();
      for (PersistentObject persistentObject : iterable) {
        for (PersistentAttribute attribute : browser.queryAttributes(persistentObject).asIterable()) {
          if (attribute instanceof PersistentRelationshipAttribute) continue;

          if (attribute.getAttributeModelHelper().isIdAttribute()) {
            if (attribute instanceof PersistentEmbeddedAttribute) {
              final PersistentEmbeddedAttribute embedded = (PersistentEmbeddedAttribute)attribute;
              // Only persistent objects in the embeddable role are queried for the embedded id's
              // target class.
              final Query<PersistentObject> persistentObjectQuery = browser.queryPersistentObjects(embedded.getTargetEmbeddableClass().getValue(), PersistenceClassRoleEnum.EMBEDDABLE);

              for (PersistentObject embeddable : persistentObjectQuery.asIterable()) {
                for (PersistentAttribute attr : browser.queryAttributes(embeddable).findAll()) {
                  // Unlike the class walk, attributes of the embeddable are passed on without a
                  // transient check.
                  if (!processor.process(attr, null, null)) return;
                }
              }
            } else {
              if (!processor.process(attribute, null, null)) return;
            }
          }
        }
      }
    }
  }

}
