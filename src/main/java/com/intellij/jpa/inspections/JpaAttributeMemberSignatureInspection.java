/*
 * Reports problems in how the fields and methods of a persistent class carry mapped attributes.
 * The class's fields and then its methods each go to checkObjectMember, which looks up the
 * member's attributes and runs three checks. The first flags members with more than one attribute
 * from the same source and offers fixes that remove them. The second flags attribute members that
 * are not fields or simple getters, and getters whose setter is missing or has an incompatible
 * type. The third flags attribute kinds that are not allowed in JPA 1.0 embeddables. The only
 * state shared across members is the ProblemsHolder that collects the reports.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jam.JamElement;
import com.intellij.jpa.JpaVersion;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.jpa.highlighting.JpaInspectionUtil;
import com.intellij.jpa.highlighting.RemoveQuickFix;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.model.common.persistence.mapping.Basic;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UDeclarationKt;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

public final class JpaAttributeMemberSignatureInspection extends AbstractUastJpaInspection {

  @Override
  protected void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly) {
    // Without a persistent object there is nothing to map, and checkObjectMember reads it again
    // relying on this guard.
    PersistentObject object = role.getPersistentObject();
    if (object == null) {
      return;
    }
    // The cast gives the stream the element type UDeclaration, so the methods can be appended
    // after the fields.
    StreamEx.of((UDeclaration[])aClass.getFields()).append(aClass.getMethods()).forEach(member -> checkObjectMember(member, role, holder));
  }

  private static void checkObjectMember(UDeclaration memberDeclaration,
                                        PersistenceClassRole role,
                                        ProblemsHolder holder) {
    // Problems are registered on the anchor PSI, so a member without one is skipped entirely.
    PsiElement sourcePsi = UDeclarationKt.getAnchorPsi(memberDeclaration);
    if (sourcePsi == null) return;
    PersistentObject object = role.getPersistentObject();
    // The browser is scoped to the role's facet and persistence unit, so only attributes from that
    // configuration are returned.
    PersistenceModelBrowser modelBrowser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(role.getFacet(), role.getPersistenceUnit(), null);
    List<PersistentAttribute> attributes = modelBrowser.getPersistenceAttributes(object, (PsiMember)memberDeclaration.getJavaPsi());
    // Attributes of type AttributeBaseImpl.BasicAttr are left out of the duplicate check only; the
    // member and type checks below still see them.
    Collection<LocalQuickFix> fixes = checkMoreThanOneAttributeConfigured(ContainerUtil.filter(attributes,
      attribute -> !(attribute instanceof AttributeBaseImpl.BasicAttr)));
    if (!fixes.isEmpty()) {
      holder.registerProblem(sourcePsi, getErrorMessageForDeclaration(memberDeclaration),
                             fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
    }
    // The member-shape check runs once per member that has any attribute, while the type check
    // runs once per attribute.
    if (!attributes.isEmpty()) {
      checkAttributeMembers(memberDeclaration, holder, role);
    }
    for (PersistentAttribute attribute : attributes) {
      checkAttributeType(memberDeclaration, holder, role, attribute);
    }
  }

  @Nls
  private static String getErrorMessageForDeclaration(final UDeclaration psiMember) {
    if (psiMember instanceof UMethod) {
      return JpaHighlightingMessages.message("more.than.one.attribute.configured.for.method", ((UMethod)psiMember).getName());
    }
    // Any declaration that is not a method is treated as a field, because checkClass passes only
    // fields and methods.
    return JpaHighlightingMessages.message("more.than.one.attribute.configured.for.field", ((UField)psiMember).getName());
  }

  /**
   * Checks that there is no more then one attribute configured for a field and returns set of applicable quick fixes
   */
  private static Collection<LocalQuickFix> checkMoreThanOneAttributeConfigured(final List<PersistentAttribute> attributes) {

    // Groups attributes by where they are defined: XML attributes by their enclosing persistent
    // object, and all annotation attributes under the single key TRUE. Attributes of neither kind
    // get no key and are ignored.
    final Map<Object, Set<PersistentAttribute>> valueMap = new HashMap<>(1);
    // The flag is held in a one-element array so the lambda below can change it.
    final boolean[] problemDetected = new boolean[]{false};
    ContainerUtil.process(attributes, ModelMergerUtil.createFilteringProcessor(attribute -> {
      Object key = null;
      if (attribute instanceof DomElement) {
        key = DomUtil.getParentOfType((DomElement)attribute, PersistentObject.class, true);
      }
      else if (attribute instanceof JamElement) { //annotations are used
        key = Boolean.TRUE;
      }
      if (key != null) {
        Set<PersistentAttribute> persistentAttributeSet = valueMap.get(key);
        if (persistentAttributeSet == null) {
          valueMap.put(key, (persistentAttributeSet = new HashSet<>(1)));
        }
        else if (!problemDetected[0]) {
          problemDetected[0] = true;
        }
        persistentAttributeSet.add(attribute);
      }
      // Returning true keeps processing, so every attribute is grouped even after a duplicate is
      // found.
      return true;
    }));

    if (problemDetected[0]) {
      final ArrayList<LocalQuickFix> localQuickFixes = new ArrayList<>();
      Processor<PersistentAttribute> registrationProcessor = attribute -> {
        // The element a fix would delete is the annotation for annotation-based attributes and the
        // XML element for DOM attributes. If it resolves to null, no fix is added for that
        // attribute.
        final PsiElement psiElement = attribute instanceof AttributeBaseImpl ? ((AttributeBaseImpl)attribute)
          .getAnnoRef().getPsiElement() : attribute instanceof DomElement ? ((DomElement)attribute).getXmlElement() : null;
        if (psiElement != null) {
          // A smart pointer keeps the fix pointing at the element if the file changes before the
          // fix is applied.
          SmartPsiElementPointer<PsiElement> psiElementPointer = SmartPointerManager.getInstance(psiElement.getProject())
            .createSmartPsiElementPointer(psiElement);
          localQuickFixes.add(new RemoveQuickFix(psiElementPointer));
        }
        return true;
      };

      for (Object o : valueMap.keySet()) {
        Set<PersistentAttribute> persistentAttributeSet = valueMap.get(o);
        // Only groups with duplicates get fixes, one removal per attribute. An XML attribute and
        // an annotation on the same member fall under different keys, so they are neither flagged
        // nor fixed.
        if (persistentAttributeSet.size() > 1) {
          ContainerUtil.process(persistentAttributeSet, registrationProcessor);
        }
      }
      return localQuickFixes;
    }

    // An empty result tells checkObjectMember to register nothing.
    return Collections.emptyList();
  }

  private static void checkAttributeMembers(UDeclaration psiMember,
                                            ProblemsHolder holder,
                                            PersistenceClassRole role) {
    PsiElement sourcePsi = UDeclarationKt.getAnchorPsi(psiMember);
    if (sourcePsi == null) return;
    if (psiMember instanceof UMethod method) {
      // A method attribute must be a simple property getter; any other method is reported here.
      if (!PropertyUtilBase.isSimplePropertyGetter(method.getJavaPsi())) {
        holder.registerProblem(sourcePsi, JpaHighlightingMessages.message("attribute.member.should.be.field.or.getter"));
      }
      else if (role.getType() != PersistenceClassRoleEnum.MAPPED_SUPERCLASS) {
        //check that if exists setter has the same type as getter
        UClass containingClass = UastUtils.getContainingUClass(method);
        if (containingClass == null) return;
        // The setter is looked up by the property name derived from the getter, in the getter's
        // containing class.
        PsiMethod setter = PropertyUtilBase
          .findPropertySetter(containingClass.getJavaPsi(), PropertyUtilBase.getPropertyNameByGetter(method.getJavaPsi()), false, true);
        // A missing setter is acceptable unless the member uses PROPERTY access.
        if (setter == null && JpaInspectionUtil.getMemberAccessType(psiMember.getJavaPsi()) != AccessType.PROPERTY) {
          return;
        }
        PsiType setterMemberType = JpaInspectionUtil.getMemberType(UastContextKt.toUElement(setter, UMethod.class));
        PsiType getterMemberType = JpaInspectionUtil.getMemberType(method);
        // Reported when the setter is missing (only possible here under property access), or when
        // the getter type cannot be assigned to the setter type. For example, an Integer getter
        // with a String setter is reported. If either type is unknown, nothing is reported.
        if (setter == null ||
            setterMemberType != null && getterMemberType != null && !TypeConversionUtil.isAssignable(setterMemberType, getterMemberType)) {
          holder.registerProblem(sourcePsi, JpaHighlightingMessages.message("attribute.definition.lacks.setter"));
        }
      }
    }
    else if (!(psiMember instanceof UField)) {
      // A declaration that is neither a method nor a field cannot hold an attribute.
      holder.registerProblem(sourcePsi, JpaHighlightingMessages.message("attribute.member.should.be.field.or.getter"));
    }
  }

  private static void checkAttributeType(UDeclaration psiMember, ProblemsHolder holder, PersistenceClassRole role, PersistentAttribute attribute) {
    PsiElement sourcePsi = UDeclarationKt.getAnchorPsi(psiMember);
    if (sourcePsi == null) return;
    PersistenceFacet facet = role.getFacet();
    // Applies only to non-Hibernate JPA 1.0 facets and only to embeddable classes. In that case
    // any attribute that is not basic or transient is reported.
    if (!JpaUtil.isHibernateProvider(role) && facet instanceof JpaFacet && JpaUtil.getJpaVersion((JpaFacet)facet) == JpaVersion.JPA_1_0 &&
        role.getType() == PersistenceClassRoleEnum.EMBEDDABLE && !(attribute instanceof Basic) && !(attribute instanceof PersistentTransientAttribute)) {
      // The attribute's type name and its name fill in the message.
      String typeName = AttributeType.getAttributeType(attribute).getTypeName();
      String name = attribute.getName().getValue();

      holder.registerProblem(sourcePsi, JpaHighlightingMessages.message("attribute.type.not.valid.for.embeddable", typeName, name));
    }
  }

}
