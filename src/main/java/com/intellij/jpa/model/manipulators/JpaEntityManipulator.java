/*
 * Adds relationship attributes to an entity's Java class by building source text and inserting it
 * through the PSI element factory. The mapping annotation comes from the relationship type. Its
 * FetchType and CascadeType constants are qualified with the annotation's own package, and it is
 * placed on the field or, for getter access, on the getter. Every inserted member then has its
 * qualified names shortened. ensureClassExists is the guard that each edit starts with.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.util.AnnotationTextUtil;
import com.intellij.jpa.model.annotations.mapping.EntityBaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Edits an entity (or mapped superclass) of the annotation model: new attributes become annotated members of its class. */
public final class JpaEntityManipulator implements PersistentObjectManipulator<PersistentEntityBase> {
  private final EntityBaseImpl myEntity;

  public JpaEntityManipulator(@NotNull EntityBaseImpl entity) {
    myEntity = entity;
  }

  /** None: attributes are added through {@link #addRelationshipAttribute}. */
  @Override
  public List<PersistenceAction> getCreateActions() {
    return List.of();
  }

  /** The annotated class is the entity itself: it exists while the entity does. */
  @Override
  public PsiClass ensureClassExists() {
    PsiClass psiClass = myEntity.getPsiClass();
    // Throws IncorrectOperationException instead of returning null, so callers never get a null or
    // invalid class.
    if (psiClass == null || !psiClass.isValid()) throw new IncorrectOperationException("the class of the entity is gone");
    return psiClass;
  }

  /** An annotated field, or with property access a field and its accessors, the getter annotated. */
  @Override
  public void addRelationshipAttribute(PersistentEntityBase target, RelationshipType type, JavaContainerType containerType, String name,
                                       String targetAttributeName, boolean inverse, boolean orphanRemoval, String fetchType,
                                       Collection<String> cascadeTypes, PropertyMemberType accessMode) {
    PsiClass psiClass = ensureClassExists();
    PsiClass targetClass = target.getClazz().getValue();
    if (targetClass == null) throw new IncorrectOperationException("the target entity has no class");
    // The annotation's qualified name as fqn gives it for this class. Its package then qualifies
    // the enum constants, so they come from the same package as the annotation: for "p.OneToMany"
    // with fetch LAZY, the argument is "fetch = p.FetchType.LAZY".
    String annotation = AttributeType.getAttributeType(type).getAttributeAnnotation().fqn(psiClass);
    String pkg = StringUtil.getPackageName(annotation);
    List<String> arguments = new ArrayList<>();
    // mappedBy is written only on the inverse side, naming the target's attribute as a quoted
    // string literal.
    if (inverse) arguments.add("mappedBy = " + AnnotationTextUtil.quote(targetAttributeName));
    if (fetchType != null) arguments.add("fetch = " + pkg + ".FetchType." + fetchType);
    if (!cascadeTypes.isEmpty()) {
      // Example: cascade types PERSIST and MERGE give "cascade = {p.CascadeType.PERSIST,
      // p.CascadeType.MERGE}".
      arguments.add("cascade = {" + String.join(", ", cascadeTypes.stream().map(c -> pkg + ".CascadeType." + c).toList()) + "}");
    }
    if (orphanRemoval) arguments.add("orphanRemoval = true");
    // Example: inverse with mappedBy "owner" and no other options gives "@p.OneToMany(mappedBy =
    // \"owner\")" plus a newline. With no arguments the parentheses are left out, and the newline
    // puts the member on the next line.
    String annotationText = "@" + annotation + (arguments.isEmpty() ? "" : "(" + String.join(", ", arguments) + ")") + "\n";

    PsiElementFactory factory = JavaPsiFacade.getElementFactory(psiClass.getProject());
    PsiType targetType = factory.createType(targetClass);
    // When isMany(true) holds, the type is the container type of the target class built by the
    // container type; otherwise it is the target type itself. The canonical text is fully
    // qualified and gets shortened at the end.
    String typeText = (type.isMany(true) ? containerType.createCollectionType(psiClass, targetType, null) : targetType).getCanonicalText();
    // Only GETTER access gives property style; any other mode, null included, gives an annotated
    // field.
    boolean property = accessMode == PropertyMemberType.GETTER;
    List<PsiElement> added = new ArrayList<>();
    // The field is added in every case. With property access it carries no annotation, because the
    // getter gets it.
    added.add(psiClass.add(factory.createFieldFromText((property ? "" : annotationText) + "private " + typeText + " " + name + ";", psiClass)));
    if (property) {
      // Example: name "orders" gives getOrders and setOrders.
      String suffix = StringUtil.capitalize(name);
      added.add(psiClass.add(factory.createMethodFromText(
        annotationText + "public " + typeText + " get" + suffix + "() {\n  return " + name + ";\n}", psiClass)));
      added.add(psiClass.add(factory.createMethodFromText(
        "public void set" + suffix + "(" + typeText + " " + name + ") {\n  this." + name + " = " + name + ";\n}", psiClass)));
    }
    // Shortening runs on the members returned by add, the ones now inside the class, so the class
    // text itself loses its qualified names.
    for (PsiElement member : added) JavaCodeStyleManager.getInstance(psiClass.getProject()).shortenClassReferences(member);
  }
}
