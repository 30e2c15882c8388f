/*
 * Rewrites JPA XML ORM mapping descriptors as annotations on the mapped Java classes, first
 * creating any class, field, accessor pair or id class the XML names but the code lacks. Each
 * migrate step builds annotation text from the XML model. Instead of editing source at once, it
 * queues an add, replace or delete in usageInfos, keyed by the target PSI element.
 * processUsageInfos then applies the whole queue and shortens class references. The converter is
 * also the AnnotationManipulator handed to AnnotationTextUtil, and findAnnotation returns queued
 * annotations, so repeated edits on one member merge into the pending one.
 */
package com.intellij.jpa.generation;

import com.intellij.codeInsight.generation.GenerateEqualsHelper;
import com.intellij.ide.util.PackageUtil;
import com.intellij.java.JavaBundle;
import com.intellij.javaee.JavaeeVersion;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.module.JavaeeLibrariesUtil;
import com.intellij.javaee.util.AnnotationManipulator;
import com.intellij.javaee.util.AnnotationTextUtil;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.model.common.persistence.JpaConstants;
import com.intellij.jpa.model.common.persistence.mapping.AttributeBase;
import com.intellij.jpa.model.common.persistence.mapping.Basic;
import com.intellij.jpa.model.common.persistence.mapping.Embedded;
import com.intellij.jpa.model.common.persistence.mapping.EntityListenerMethodContainer;
import com.intellij.jpa.model.common.persistence.mapping.ManyToMany;
import com.intellij.jpa.model.common.persistence.mapping.ManyToOne;
import com.intellij.jpa.model.common.persistence.mapping.OneToMany;
import com.intellij.jpa.model.common.persistence.mapping.OneToOne;
import com.intellij.jpa.model.common.persistence.mapping.PersistentObject;
import com.intellij.jpa.model.common.persistence.mapping.Transient;
import com.intellij.jpa.model.common.persistence.mapping.Version;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.AssociationOverride;
import com.intellij.jpa.model.xml.persistence.mapping.AttributeOverride;
import com.intellij.jpa.model.xml.persistence.mapping.AttributeWithColumn;
import com.intellij.jpa.model.xml.persistence.mapping.CascadeType;
import com.intellij.jpa.model.xml.persistence.mapping.CollectionTable;
import com.intellij.jpa.model.xml.persistence.mapping.Column;
import com.intellij.jpa.model.xml.persistence.mapping.ColumnBase;
import com.intellij.jpa.model.xml.persistence.mapping.ColumnResult;
import com.intellij.jpa.model.xml.persistence.mapping.DiscriminatorType;
import com.intellij.jpa.model.xml.persistence.mapping.Embeddable;
import com.intellij.jpa.model.xml.persistence.mapping.EmbeddedId;
import com.intellij.jpa.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.model.xml.persistence.mapping.EntityBase;
import com.intellij.jpa.model.xml.persistence.mapping.EntityListener;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.persistence.mapping.EntityResult;
import com.intellij.jpa.model.xml.persistence.mapping.Enumerated;
import com.intellij.jpa.model.xml.persistence.mapping.FetchType;
import com.intellij.jpa.model.xml.persistence.mapping.FieldResult;
import com.intellij.jpa.model.xml.persistence.mapping.GenerationType;
import com.intellij.jpa.model.xml.persistence.mapping.Id;
import com.intellij.jpa.model.xml.persistence.mapping.InheritanceType;
import com.intellij.jpa.model.xml.persistence.mapping.JoinColumn;
import com.intellij.jpa.model.xml.persistence.mapping.JoinTable;
import com.intellij.jpa.model.xml.persistence.mapping.MapKey;
import com.intellij.jpa.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.jpa.model.xml.persistence.mapping.NamedNativeQuery;
import com.intellij.jpa.model.xml.persistence.mapping.NamedQuery;
import com.intellij.jpa.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.jpa.model.xml.persistence.mapping.PrimaryKeyJoinColumn;
import com.intellij.jpa.model.xml.persistence.mapping.QueryHint;
import com.intellij.jpa.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.model.xml.persistence.mapping.SecondaryTable;
import com.intellij.jpa.model.xml.persistence.mapping.SequenceGenerator;
import com.intellij.jpa.model.xml.persistence.mapping.SqlResultSetMapping;
import com.intellij.jpa.model.xml.persistence.mapping.Table;
import com.intellij.jpa.model.xml.persistence.mapping.TableGenerator;
import com.intellij.jpa.model.xml.persistence.mapping.Temporal;
import com.intellij.jpa.model.xml.persistence.mapping.UniqueConstraint;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.SuggestedNameInfo;
import com.intellij.psi.codeStyle.VariableKind;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.util.CreateClassUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed on PsiModifierListOwner, so the manipulator callbacks receive classes, fields and methods
 * directly and getElement can hand the owner straight back.
 */
public class ORMToAnnotationsConverter implements AnnotationManipulator<PsiModifierListOwner> {
  private final Module myModule;
  /**
   * Used after queued edits are applied, to turn the fully qualified names in inserted annotation
   * text into imports.
   */
  private final JavaCodeStyleManager myCodeStyleManager;

  /**
   * Holds at most one pending operation per target element. An AddUsageInfo is keyed by a modifier
   * list and collects every annotation to insert there. ReplaceUsageInfo and DeleteUsageInfo are
   * keyed by the existing annotation they act on. Being a HashMap, it gives no order in which the
   * operations later run.
   */
  private final Map<PsiElement, MyUsageInfo> usageInfos = new HashMap<>();
  /**
   * When true, which is the constructor default, createColumnAnnotationText passes no default
   * value for a column's name attribute. After setAddDefaultNames(false), the caller's default
   * column name is passed instead.
   */
  private boolean myAddDefaultNames;
  /**
   * Null means each persistent object's access type comes from its own XML or from the mappings
   * default. A value from the second constructor overrides both in getAccessType.
   */
  private AccessType myDefaultAccessType = null;
  /**
   * The key is the fixed attribute name, a colon and the class qualified name, for example
   * "clazz:com.shop.Item". The value holds the field name and the getter's property name found or
   * created in ensurePropertyExists, each null when that member is absent. findPropertyPsiMember
   * resolves members through these names.
   */
  private final Map<String, Pair<String, String>> myAttributeNameMap = new HashMap<>(); // replaced field name and property name by attribute name and class qualified name

  /**
   * Starts with default names on and no access type override, so access types come from the XML.
   */
  public ORMToAnnotationsConverter(final Module module) {
    myModule = module;
    myCodeStyleManager = JavaCodeStyleManager.getInstance(module.getProject());
    myAddDefaultNames = true;
  }

  /**
   * Forces every persistent object to the given access type, whatever its XML or the mappings
   * default says.
   */
  public ORMToAnnotationsConverter(final Module module, AccessType defaultAccessType) {
    this(module);
    myDefaultAccessType = defaultAccessType;
  }

  /**
   * Only annotation text built after this call is affected, because the flag is read each time
   * createColumnAnnotationText runs.
   */
  public void setAddDefaultNames(boolean value) {
    myAddDefaultNames = value;
  }

  private void addUsageInfo(final MyUsageInfo info) {
    if (info instanceof ReplaceUsageInfo || info instanceof DeleteUsageInfo) {
      usageInfos.put(info.getElement(), info);
    }
    final MyUsageInfo usageInfo = usageInfos.get(info.getElement());
    if (usageInfo == null) {
      usageInfos.put(info.getElement(), info);
    } else if (usageInfo instanceof AddUsageInfo) {
      ((AddUsageInfo)usageInfo).list.addAll(((AddUsageInfo)info).list);
    }
  }

  /**
   * Applies the queue in two passes. First every operation runs, then each returned element is
   * reference-shortened. Shortening comes after all edits, and elements that later edits made
   * invalid are skipped by the isValid check. Delete operations return null and are never
   * shortened.
   */
  private void processUsageInfos() throws Exception {
    // If any target cannot be made writable, no operation runs at all, but the queue is still
    // cleared below.
    if (CommonRefactoringUtil.checkReadOnlyStatusRecursively(myModule.getProject(), usageInfos.keySet())) {
      final ArrayList<PsiElement> results = new ArrayList<>();
      for (MyUsageInfo info : usageInfos.values()) {
        results.add(info.processUsage());
      }
      for (PsiElement result : results) {
        if (result != null && result.isValid()) {
          myCodeStyleManager.shortenClassReferences(result);
        }
      }
    }
    // Reached only when no operation throws. migrateORM also clears at its start, so a failed run
    // does not leak into the next one.
    clear();
  }

  /**
   * Lets later edits see what earlier ones queued. If the existing annotation is already scheduled
   * for replacement, the replacement is returned. Otherwise, an annotation with the same qualified
   * name queued for insertion on the modifier list is returned. Only if neither exists is the
   * current source annotation, possibly null, returned unchanged. Without this, a second
   * createAnnotation on the same member would build on the stale source annotation and lose the
   * first edit.
   */
  private PsiAnnotation findAddedAnnotation(final PsiModifierList modifierList, final PsiAnnotation psiCurrentAnno, final String annotationName) {
    if (psiCurrentAnno != null) {
      final UsageInfo info = usageInfos.get(psiCurrentAnno);
      if (info instanceof ReplaceUsageInfo) {
        return (PsiAnnotation)((ReplaceUsageInfo)info).myNewElement;
      }
    }
    if (modifierList != null) {
      final MyUsageInfo info = usageInfos.get(modifierList);
      if (info instanceof AddUsageInfo) {
        for (PsiElement psiElement : ((AddUsageInfo)info).list) {
          if (psiElement instanceof PsiAnnotation && annotationName.equals(((PsiAnnotation)psiElement).getQualifiedName())) {
            return (PsiAnnotation)psiElement;
          }
        }
      }
    }
    return psiCurrentAnno;
  }

  private void clear() {
    usageInfos.clear();
  }

  /**
   * Members must exist before annotations can be placed on them, so creation runs first. The whole
   * migration is abandoned, with nothing queued, if the involved classes cannot be made writable.
   */
  public void migrateORM(final List<EntityMappings> entityMappingsList, JavaeeType javaeeType) throws Exception {
    clear();
    if (!createMissingClassesAndFields(entityMappingsList, javaeeType)) {
      return;
    }

    // For each mappings file, entities come first, then embeddables, then mapped superclasses. A
    // later step finds annotations queued by earlier ones through findAddedAnnotation rather than
    // duplicating them.
    for (EntityMappings entityMappings : entityMappingsList) {
      for (Entity entity : entityMappings.getEntities()) {
        migrateEntity(entityMappings, entity);
      }
      for (Embeddable embeddable : entityMappings.getEmbeddables()) {
        migrateEmbeddable(entityMappings, embeddable, javaeeType);
      }
      for (MappedSuperclass mappedSuperclass : entityMappings.getMappedSuperclasses()) {
        migrateMappedSuperClass(entityMappings, mappedSuperclass, javaeeType);
      }
    }
    processUsageInfos();
  }

  /**
   * Applies whatever the public create methods have queued when they are called outside
   * migrateORM, then empties the queue.
   */
  public void applyChanges() throws Exception {
    processUsageInfos();
  }

  /**
   * Returns false, without creating anything, when the already existing classes and id classes
   * cannot be made writable. Otherwise it creates missing classes and members for every mappings
   * file and returns true, or throws the first member-creation failure of the first file that had
   * one. Classes that do not resolve yet are not in the writable check, because addIfNotNull skips
   * them.
   */
  public boolean createMissingClassesAndFields(final List<EntityMappings> entityMappingsList, JavaeeType javaeeType) throws Exception {
    // Pending reformatting is flushed first, so the PSI edited below is in its final shape.
    PostprocessReformattingAspect.getInstance(myModule.getProject()).doPostponedFormatting();
    final ArrayList<PsiClass> psiClasses = new ArrayList<>();
    for (EntityMappings entityMappings : entityMappingsList) {
      for (Entity entity : entityMappings.getEntities()) {
        ContainerUtil.addIfNotNull(psiClasses, entity.getClazz().getValue());
        ContainerUtil.addIfNotNull(psiClasses, entity.getIdClass().getClazz().getValue());
      }
      for (Embeddable embeddable : entityMappings.getEmbeddables()) {
        ContainerUtil.addIfNotNull(psiClasses, embeddable.getClazz().getValue());
      }
      for (MappedSuperclass mappedSuperclass : entityMappings.getMappedSuperclasses()) {
        ContainerUtil.addIfNotNull(psiClasses, mappedSuperclass.getClazz().getValue());
        ContainerUtil.addIfNotNull(psiClasses, mappedSuperclass.getIdClass().getClazz().getValue());
      }
    }
    if (!CommonRefactoringUtil.checkReadOnlyStatusRecursively(myModule.getProject(), psiClasses)) {
      return false;
    }

    // Collects a member-creation failure from inside the processor lambda, because the processor
    // itself must return a boolean.
    final Ref<Exception> exception = new Ref<>();
    for (EntityMappings entityMappings : entityMappingsList) {
      // Handles one entity, embeddable or mapped superclass. It ensures the class exists, creates
      // the fields or accessors its attributes need, and for entity-like objects also creates the
      // id class. It then makes the id class Serializable and gives it the id members.
      final Processor<PersistentObjectBase> processor = persistentObject -> {
        PsiClass psiObjectClass = null;
        try {
          psiObjectClass = ensureClassExists(persistentObject);
        }
        catch (IncorrectOperationException e) {
          Messages.showErrorDialog(myModule.getProject(),
                                   e.getMessage(), JavaBundle.message("title.cannot.create.class"));
          return true;
        }
        final AccessType accessType = getAccessType(persistentObject, entityMappings);
        List<? extends AttributeBase> attrList = persistentObject.getAllAttributes();
        // ensureClassExists returns null when the package directory could not be found or created.
        // In that case no members are generated for this object.
        if (psiObjectClass != null) {
          ensurePropertiesImplemented(psiObjectClass, accessType, false, attrList, entityMappingsList, exception, javaeeType);
        }
        if (persistentObject instanceof EntityBase) {
          final GenericAttributeValue<PsiClass> clazz = ((EntityBase)persistentObject).getIdClass().getClazz();
          PsiClass idClass = clazz.getValue();
          try {
            // The id class is created only when the XML names one that does not resolve. A
            // relative name is qualified via JpaUtil against the object's mappings.
            if (!StringUtil.isEmpty(clazz.getStringValue()) && idClass == null) {
              idClass = createClass(myModule, JpaUtil.getQualifiedName(persistentObject, clazz.getStringValue()));
            }

            if (idClass != null) {
              // Serializable is looked up in the project's full scope. If it cannot be found, the
              // implements clause is left alone.
              final PsiClass serializableClass =
                JavaPsiFacade.getInstance(idClass.getProject()).findClass("java.io.Serializable", ProjectScope.getAllScope(idClass.getProject()));
              if (serializableClass != null && !idClass.isInheritor(serializableClass, true)) {
                // Inserted with no anchor, and only when the id class does not already inherit
                // Serializable, so running the conversion twice adds it once.
                idClass.getImplementsList()
                  .addAfter(JavaPsiFacade.getInstance(idClass.getProject()).getElementFactory().createClassReferenceElement(serializableClass),
                            null);
              }
            }
          }
          catch (IncorrectOperationException e) {
            Messages.showErrorDialog(myModule.getProject(),
                                     e.getMessage(), JavaBundle.message("title.cannot.create.class"));
            return true;
          }

          if (idClass != null) {
            // Passes idAttrsOnly as true, so only the Id and EmbeddedId attributes get members in
            // the id class, and its equals and hashCode use just those.
            ensurePropertiesImplemented(idClass, accessType, true, attrList, entityMappingsList, exception, javaeeType);
          }
        }
        return true;
      };
      // The same processor serves all three kinds. Every object is handled even after a
      // member-creation failure has been recorded.
      ContainerUtil.process(entityMappings.getEntities(), processor);
      ContainerUtil.process(entityMappings.getEmbeddables(), processor);
      //noinspection unchecked
      ContainerUtil.process(entityMappings.getMappedSuperclasses(), processor);

      // The failure is rethrown only after every object of this mappings file was processed. Files
      // later in the list are then not processed at all.
      if (!exception.isNull()) {
        throw exception.get();
      }
    }
    return true;
  }

  /**
   * Creates a member for each attribute, or only for the id attributes when idAttrsOnly is set. It
   * then generates equals and hashCode from the id fields that came back. A failure on one
   * attribute is recorded and does not stop the others.
   */
  private void ensurePropertiesImplemented(final PsiClass psiClass,
                                           final AccessType accessType,
                                           final boolean idAttrsOnly,
                                           final List<? extends AttributeBase> attrList,
                                           final List<EntityMappings> entityMappingsList,
                                           final Ref<Exception> exception, JavaeeType javaeeType) {
    final List<PsiField> idFields = new ArrayList<>();
    for (AttributeBase attributeBase : attrList) {
      try {
        final boolean idAttr = attributeBase instanceof Id || attributeBase instanceof EmbeddedId;
        if (idAttr || !idAttrsOnly) {
          // The attribute is cast to the XML model's AttributeBase, because getDefaultType needs
          // that model to pick a Java type for a newly created member.
          final PsiField psiField = ensurePropertyExists(attributeBase.getName().getValue(), accessType,
                                                         getDefaultType((com.intellij.jpa.model.xml.persistence.mapping.AttributeBase)attributeBase, entityMappingsList), psiClass, javaeeType);
          if (idAttr) {
            // ensurePropertyExists can return null under property access when a getter already
            // exists without a field. Such ids are left out of equals and hashCode.
            ContainerUtil.addIfNotNull(idFields, psiField);
          }
        }
      }
      catch (IncorrectOperationException e) {
        // Only the first failure is kept. Later ones are dropped, and processing continues.
        if (exception.isNull()) {
          exception.set(e);
        }
      }
    }
    ensureEqualsAndHashCodeImplemented(psiClass, idFields);
  }

  /**
   * Does nothing when there are no id fields, so classes without ids never get generated equals
   * and hashCode. The same id fields drive both methods, and no field is marked non-null.
   */
  public static void ensureEqualsAndHashCodeImplemented(final PsiClass aClass, final Collection<PsiField> idFields) {
    if (idFields.isEmpty()) {
      return;
    }

    final PsiField[] fields = idFields.toArray(PsiField.EMPTY_ARRAY);
    new GenerateEqualsHelper(aClass.getProject(), aClass, fields, fields, PsiField.EMPTY_ARRAY, false).executeWithDefaultTemplateWhenNotApplicable();
  }

  /**
   * Finds or creates the member backing one attribute, records its names in myAttributeNameMap and
   * returns the field, if any. Under field access a missing field is created. Under property
   * access a missing getter is created, together with its field and setter. For example, attribute
   * "class" on com.shop.Item becomes the field "clazz", stored under "clazz:com.shop.Item".
   */
  public PsiField ensurePropertyExists(final String name, final AccessType accessType, final String defaultType, final PsiClass psiClass,
                                       JavaeeType javaeeType) throws IncorrectOperationException {
    String fixedName = fixPropertyName(name, psiClass);
    // The lookup always uses FIELD order, so slot 0 is the field and slot 1 the getter here,
    // whatever the access type.
    PsiMember[] psiMember = findPropertyPsiMember(fixedName, AccessType.FIELD, psiClass);
    // A null access type is treated as field access, matching the index choice below.
    if (psiMember[0] == null && (accessType == null || accessType == AccessType.FIELD)) {
      psiMember[0] = createPropertyField(psiClass, fixedName, defaultType);
    }
    else if (psiMember[1] == null && accessType == AccessType.PROPERTY) {
      psiMember[1] = createPropertyGetter(psiClass, fixedName, defaultType, psiMember);
    }
    final PsiMember targetMember = psiMember[accessType == null || accessType == AccessType.FIELD ? 0 : 1];
    // Every branch above leaves the slot for the chosen access type filled, either by lookup or by
    // creation.
    assert targetMember != null;
    myAttributeNameMap.put(fixedName + ":" + psiClass.getQualifiedName(),
                           Pair.create(psiMember[0] == null ? null : psiMember[0].getName(),
                                       psiMember[1] == null ? null : PropertyUtilBase.getPropertyNameByGetter((PsiMethod)psiMember[1])));
    // The field and getter lookups also search superclasses. When the member lives in a
    // superclass, that class is annotated as a mapped superclass, so its mapping counts for this
    // subclass.
    if (targetMember.getContainingClass() != psiClass) { // inherited member
      createAnnotation(targetMember.getContainingClass(), JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO.fqn(javaeeType), true);
    }
    // Always the field, even under property access. It is null only when an existing getter was
    // found without any field.
    return (PsiField)psiMember[0];
  }

  /**
   * Returns the class the XML already resolves to. Otherwise it creates one from the object's
   * qualified name, or returns null when no name or directory is available.
   */
  @Nullable
  public PsiClass ensureClassExists(PersistentObject obj) throws IncorrectOperationException {
    PsiClass aClass = obj.getClazz().getValue();
    if (aClass != null) return aClass;

    return createClass(myModule, JpaUtil.getQualifiedName(obj));
  }

  /**
   * Skipped when the class does not resolve. The class gets the mapped-superclass annotation, then
   * the listener, id class and attribute annotations that mapped superclasses share with entities.
   */
  private void migrateMappedSuperClass(EntityMappings entityMappings, final MappedSuperclass mappedSuperclass, JavaeeType javaeeType) throws Exception {
    final PsiClass psiTargetClass = mappedSuperclass.getClazz().getValue();
    if (psiTargetClass == null) return;
    createAnnotation(psiTargetClass, JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO.fqn(javaeeType), true);

    migrateEntityBase(entityMappings, mappedSuperclass, psiTargetClass, javaeeType);

    JavaCodeStyleManager.getInstance(psiTargetClass.getProject()).shortenClassReferences(psiTargetClass);
  }

  /**
   * Annotates each listener callback that resolves to a method with the annotation of its callback
   * type, for example a pre-persist callback. A failing callback does not stop the rest. The last
   * failure caught is rethrown once all callbacks are processed.
   */
  private void createEntityListenerAnnotations(EntityListenerMethodContainer entity, JavaeeType javaeeType) {
    final Ref<IncorrectOperationException> ref = new Ref<>();
    entity.processEntityListenerMethods(null, listenerMethod -> {
      if (listenerMethod.getMethod() != null) {
        try {
          createAnnotation(listenerMethod.getMethod(), listenerMethod.getType().getMethodAnnotation().fqn(javaeeType), true);
        }
        catch (IncorrectOperationException e) {
          ref.set(e);
        }
      }
      return true;
    });
    if (ref.get() != null) {
      throw ref.get();
    }
  }

  /**
   * Embeddables get only their marker annotation and the attribute annotations. Listeners, id
   * classes and tables are not handled here.
   */
  private void migrateEmbeddable(EntityMappings entityMappings, final Embeddable embeddable, JavaeeType javaeeType) {
    final PsiClass psiTargetClass = embeddable.getClazz().getValue();
    if (psiTargetClass == null) return;
    createAnnotation(psiTargetClass, JpaAnnotationConstants.EMBEDDABLE_ANNO.fqn(javaeeType), true);
    migrateAttributes(embeddable, psiTargetClass, entityMappings);

    JavaCodeStyleManager.getInstance(psiTargetClass.getProject()).shortenClassReferences(psiTargetClass);
  }

  /**
   * Skipped when the class does not resolve. The annotation namespace is detected from the class
   * itself instead of being passed in. After the shared entity-base part, it adds class-level
   * annotations for tables, secondary tables, primary key join columns, inheritance,
   * discriminator, generators, overrides, named queries and result set mappings.
   */
  private void migrateEntity(EntityMappings entityMappings, final Entity entity) throws Exception {
    final PsiClass psiTargetClass = entity.getClazz().getValue();
    if (psiTargetClass == null) return;
    final JavaeeType javaeeType = JavaeeType.discover(psiTargetClass, JpaAnnotationConstants.ENTITY_ANNO);
    // The class's simple name is the default for the entity name. For example, entity name "Order"
    // on class Order is that default, while "PurchaseOrder" on the same class differs from it.
    createAnnotation(psiTargetClass, JpaAnnotationConstants.ENTITY_ANNO.fqn(javaeeType), true, "name", AnnotationTextUtil.quote(entity.getName().getValue()),
                     AnnotationTextUtil.quote(psiTargetClass.getName()));

    migrateEntityBase(entityMappings, entity, psiTargetClass, javaeeType);

    // The entity name is passed as the default table name. The table annotation is produced only
    // when the XML has a table element.
    createTableAnnotation(psiTargetClass, entity.getTable(), entity.getName().getValue(), javaeeType);
    createSecondaryTablesAnnotation(entity.getSecondaryTables(), psiTargetClass, javaeeType);

    if (!entity.getPrimaryKeyJoinColumns().isEmpty()) {
      createAnnotation(psiTargetClass, JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMNS_ANNO.fqn(javaeeType), true, "value",
                       createPkJoinColumnsArray(entity.getPrimaryKeyJoinColumns(), psiTargetClass, javaeeType), null);
    }

    // The annotation is written only when a strategy is given, with single-table as the default
    // strategy.
    final InheritanceType inheritanceType = entity.getInheritance().getStrategy().getValue();
    if (inheritanceType != null) {
      createAnnotation(psiTargetClass, JpaAnnotationConstants.INHERITANCE_ANNO.fqn(javaeeType), true, "strategy",
                       JpaConstants.INHERITANCE_TYPE_PREFIX.fqn(javaeeType) + inheritanceType.name(), JpaConstants.INHERITANCE_TYPE_PREFIX + InheritanceType.SINGLE_TABLE.name());
    }

    String discriminatorValue = entity.getDiscriminatorValue().getValue();
    if (discriminatorValue != null) {
      createAnnotation(psiTargetClass, JpaAnnotationConstants.DISCRIMINATOR_VALUE_ANNO.fqn(javaeeType), true, "value", AnnotationTextUtil.quote(discriminatorValue), null);
    }

    // The element's presence is tested, not its content, so an empty discriminator-column element
    // still yields the annotation.
    if (entity.getDiscriminatorColumn().getXmlTag() != null) {
      DiscriminatorType type = entity.getDiscriminatorColumn().getDiscriminatorType().getValue();
      createAnnotation(psiTargetClass, JpaAnnotationConstants.DISCRIMINATOR_COLUMN_ANNO.fqn(javaeeType), true,
                       "name", AnnotationTextUtil.quote(entity.getDiscriminatorColumn().getName().getValue()), null,
                       "discriminatorType", type == null ? null : JpaConstants.DISCRIMINATOR_TYPE_PREFIX.fqn(javaeeType) + type.name(), JpaConstants.DISCRIMINATOR_TYPE_PREFIX + DiscriminatorType.STRING.name(),
                       "columnDefinition", AnnotationTextUtil.quote(entity.getDiscriminatorColumn().getColumnDefinition().getValue()), null,
                       "length", toString(entity.getDiscriminatorColumn().getLength().getValue()), null);
    }

    // A generator declared on the entity element becomes a class-level annotation.
    if (entity.getSequenceGenerator().getXmlTag() != null) {
      SequenceGenerator generator = entity.getSequenceGenerator();
      createAnnotation(psiTargetClass, JpaAnnotationConstants.SEQUENCE_GENERATOR_ANNO.fqn(javaeeType), true,
                       "name", AnnotationTextUtil.quote(generator.getName().getValue()), null,
                       "sequenceName", AnnotationTextUtil.quote(generator.getTableName().getValue()), null,
                       "initialValue", toString(generator.getInitialValue().getValue()), null,
                       "allocationSize", toString(generator.getAllocationSize().getValue()), null);
    }

    if (entity.getTableGenerator().getXmlTag() != null) {
      TableGenerator generator = entity.getTableGenerator();
      createAnnotation(psiTargetClass, JpaAnnotationConstants.TABLE_GENERATOR_ANNO.fqn(javaeeType), true,
                       "name", AnnotationTextUtil.quote(generator.getName().getValue()), null,
                       "catalog", AnnotationTextUtil.quote(generator.getCatalog().getStringValue()), null,
                       "schema", AnnotationTextUtil.quote(generator.getSchema().getStringValue()), null,
                       "pkColumnName", AnnotationTextUtil.quote(generator.getPkColumnName().getStringValue()), null,
                       "valueColumnName", AnnotationTextUtil.quote(generator.getValueColumnName().getStringValue()), null,
                       "pkColumnValue", AnnotationTextUtil.quote(generator.getPkColumnValue().getStringValue()), null,
                       "initialValue", toString(generator.getInitialValue().getValue()), null,
                       "allocationSize", toString(generator.getAllocationSize().getValue()), null,
                       "uniqueConstraints", createUniqueConstraintsArray(generator.getUniqueConstraints(), psiTargetClass, javaeeType), null);
    }

    createAttributeOverridesAnnotation(entity.getAttributeOverrides(), psiTargetClass, javaeeType);
    createAssociationOverridesAnnotation(entity.getAssociationOverrides(), psiTargetClass, javaeeType);
    createNamedQueriesAnnotation(entity.getNamedQueries(), psiTargetClass, false, javaeeType);
    createNamedQueriesAnnotation(entity.getNamedNativeQueries(), psiTargetClass, true, javaeeType);
    createSqlResultSetMappingsAnnotation(entity.getSqlResultSetMappings(), psiTargetClass, entityMappings, javaeeType);

    // Shortens references already present in the class. Annotations still queued are shortened
    // later, in processUsageInfos.
    JavaCodeStyleManager.getInstance(psiTargetClass.getProject()).shortenClassReferences(psiTargetClass);
  }

  /**
   * Builds one annotation text per mapping and hands the list to createMultiAnnotation. A failure
   * on one mapping only drops that mapping's text. The last failure caught is rethrown after the
   * annotations were requested.
   */
  private void createSqlResultSetMappingsAnnotation(List<SqlResultSetMapping> list, final PsiClass psiTargetClass, final EntityMappings entityMappings, JavaeeType javaeeType) {
    Ref<IncorrectOperationException> ref = new Ref<>();
    createMultiAnnotation(list, psiTargetClass, JpaAnnotationConstants.SQL_RESULT_SET_MAPPING_ANNO.fqn(javaeeType),
                          JpaAnnotationConstants.SQL_RESULT_SET_MAPPINGS_ANNO.fqn(javaeeType),
                          mapping -> {
                            try {
                              return createSqlResultSetMappingsAnnotationText(mapping, psiTargetClass, entityMappings);
                            }
                            catch (IncorrectOperationException e) {
                              ref.set(e);
                              return null;
                            }
                          });
    if (!ref.isNull()) {
      throw ref.get();
    }
  }

  /**
   * Builds the nested annotation text for one result set mapping. Each entity result becomes an
   * entity-result annotation with its field results nested inside. Each column result contributes
   * its name, quoted by the array initializer. The namespace is detected from the target class.
   */
  private static String createSqlResultSetMappingsAnnotationText(final SqlResultSetMapping mapping,
                                                                 final PsiClass psiTargetClass, final EntityMappings entityMappings) throws IncorrectOperationException {
    final List<String> entityResultList = new ArrayList<>();
    final JavaeeType javaeeType = JavaeeType.discover(psiTargetClass, JpaAnnotationConstants.ENTITY_ANNO);
    for (EntityResult entityResult : mapping.getEntityResults()) {
      // A bare class name gets the mappings package prepended, as getClassQName does everywhere
      // else.
      final String className = getClassQName(entityResult.getEntityClass().getStringValue(), (entityMappings).getPackage().getStringValue());
      final List<String> fieldResultList = new ArrayList<>();
      for (FieldResult fieldResult : entityResult.getFieldResults()) {
        final String text = AnnotationTextUtil
          .createAnnotationText(psiTargetClass, JpaAnnotationConstants.FIELD_RESULT_ANNO.fqn(javaeeType), true, null,
                                "name", AnnotationTextUtil.quote(fieldResult.getName().getValue()), null,
                                "column", AnnotationTextUtil.quote(fieldResult.getColumn().getStringValue()), null);
        fieldResultList.add(text);
      }
      final String text =
        AnnotationTextUtil.createAnnotationText(psiTargetClass, JpaAnnotationConstants.ENTITY_RESULT_ANNO.fqn(javaeeType), true, null,
                                                "entityClass", className == null  ? null : className + ".class", null,
                                                "fields", AnnotationTextUtil.createStringArrayInitializer(fieldResultList), null,
                                                "discriminatorColumn", AnnotationTextUtil.quote(entityResult.getDiscriminatorColumn().getStringValue()), null);
      entityResultList.add(text);
    }
    final List<String> columnResultList = new ArrayList<>();
    for (ColumnResult result : mapping.getColumnResults()) {
      final String columnName = result.getName().getStringValue();
      columnResultList.add(columnName);
    }

    return AnnotationTextUtil.createAnnotationText(psiTargetClass, JpaAnnotationConstants.SQL_RESULT_SET_MAPPING_ANNO.fqn(javaeeType), false, null,
                                                   "name", AnnotationTextUtil.quote(mapping.getName().getValue()), null,
                                                   "entities", AnnotationTextUtil.createStringArrayInitializer(entityResultList), null,
                                                   "columns", AnnotationTextUtil.createStringArrayInitializer(columnResultList, "\""), null);
  }

  /**
   * The isNative flag selects both the single and the container annotation name. Native and JPQL
   * queries go through the same multi-annotation path with separate containers.
   */
  private void createNamedQueriesAnnotation(final List<? extends NamedQuery> list, final PsiClass psiTargetClass, final boolean isNative, JavaeeType javaeeType) {
      Ref<IncorrectOperationException> ref = new Ref<>();
      createMultiAnnotation(list, psiTargetClass, isNative ? JpaAnnotationConstants.NAMED_NATIVE_QUERY_ANNO.fqn(javaeeType) : JpaAnnotationConstants.NAMED_QUERY_ANNO.fqn(javaeeType), isNative ? JpaAnnotationConstants.NAMED_NATIVE_QUERIES_ANNO.fqn(javaeeType) : JpaAnnotationConstants.NAMED_QUERIES_ANNO.fqn(javaeeType),
                            namedQuery -> {
                              try {
                                return createNamedQueryAnnotationText(namedQuery, psiTargetClass, javaeeType);
                              } catch (IncorrectOperationException e) {
                                ref.set(e);
                                return null;
                              }
                            });
      if (!ref.isNull()) {
        throw ref.get();
      }
  }

  /**
   * Native queries additionally carry resultClass, written as a class literal, and
   * resultSetMapping. Plain named queries have only name, query and hints.
   */
  private static String createNamedQueryAnnotationText(final NamedQuery queryBase,
                                                       final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    if (queryBase instanceof NamedNativeQuery) {
      final NamedNativeQuery query = (NamedNativeQuery)queryBase;
      final String resultClass = query.getResultClass().getStringValue();
      return AnnotationTextUtil.createAnnotationText(psiTargetClass, JpaAnnotationConstants.NAMED_NATIVE_QUERY_ANNO.fqn(javaeeType), true, null,
                                                     "name", AnnotationTextUtil.quote(query.getName().getValue()), null,
                                                     "query", AnnotationTextUtil.quote(query.getQuery().getValue()), null,
                                                     "hints", createHintsArray(query.getHints(), psiTargetClass, javaeeType), null,
                                                     "resultClass", resultClass == null ? null : resultClass + ".class", null,
                                                     "resultSetMapping", AnnotationTextUtil.quote(query.getResultSetMapping().getValue()), null);
    } else {
      final NamedQuery query = queryBase;
      return AnnotationTextUtil.createAnnotationText(psiTargetClass, JpaAnnotationConstants.NAMED_QUERY_ANNO.fqn(javaeeType), true, null,
                                                     "name", AnnotationTextUtil.quote(query.getName().getValue()), null,
                                                     "query", AnnotationTextUtil.quote(query.getQuery().getValue()), null,
                                                     "hints", createHintsArray(query.getHints(), psiTargetClass, javaeeType), null);
    }
  }

  /**
   * Returns null for an empty hint list, the same value used everywhere in this class for an
   * absent attribute.
   */
  private static String createHintsArray(final List<QueryHint> hints, final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    if (hints.isEmpty()) return null;

    final List<String> annoList = new ArrayList<>();
    for (QueryHint hint : hints) {
      final String text = AnnotationTextUtil.createAnnotationText(psiTargetClass, JpaAnnotationConstants.QUERY_HINT_ANNO.fqn(javaeeType), true, null,
                                                                  "name", AnnotationTextUtil.quote(hint.getName().getValue()), null,
                                                                  "value", AnnotationTextUtil.quote(hint.getValue().getValue()), null);
      annoList.add(text);
    }
    return AnnotationTextUtil.createStringArrayInitializer(annoList);
  }

  /**
   * Handles what entities and mapped superclasses share: listener callbacks on the class, the two
   * exclude-listeners flags, the entity-listeners list, the id class and then all attributes.
   */
  private void migrateEntityBase(EntityMappings entityMappings, EntityBase entity, PsiClass psiTargetClass, JavaeeType javaeeType) {
    createEntityListenerAnnotations(entity, javaeeType);
    Boolean excludeDefListeners = entity.getExcludeDefaultListeners().getValue();
    // The flag must be explicitly true. An absent element leaves the annotation out.
    if (excludeDefListeners != null && excludeDefListeners) {
      createAnnotation(psiTargetClass, JpaAnnotationConstants.EXCLUDE_DEFAULT_LISTENERS_ANNO.fqn(javaeeType), true);
    }
    Boolean excludeSuperListeners = entity.getExcludeSuperclassListeners().getValue();
    if (excludeSuperListeners != null && excludeSuperListeners) {
      createAnnotation(psiTargetClass, JpaAnnotationConstants.EXCLUDE_SUPERCLASS_LISTENERS_ANNO.fqn(javaeeType), true);
    }

    if (!entity.getEntityListeners().getEntityListeners().isEmpty()) {
      final List<String> classNamesList = new ArrayList<>();
      for (EntityListener entityListener : entity.getEntityListeners().getEntityListeners()) {
        // The listener's class name is taken as written in the XML. An unresolved listener is
        // still listed, but its callback methods cannot be annotated.
        classNamesList.add(entityListener.getClazz().getStringValue());

        final PsiClass psiListenerClass = entityListener.getClazz().getValue();
        if (psiListenerClass != null) {
          createEntityListenerAnnotations(entityListener, javaeeType);
        }
      }

      createAnnotation(psiTargetClass, JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.fqn(javaeeType), true, "value",
                       AnnotationTextUtil.createStringArrayInitializer(classNamesList, null, ".class"), null);
    }

    // The IdClass annotation needs the XML element and a resolvable name. Relative names are
    // qualified by the mappings package.
    if (entity.getIdClass().getXmlTag() != null) {
      final String idClass = getClassQName(entity.getIdClass().getClazz().getStringValue(), entityMappings.getPackage().getStringValue());
      if (idClass != null) {
        createAnnotation(psiTargetClass, JpaAnnotationConstants.ID_CLASS_ANNO.fqn(javaeeType), true, "value", idClass + ".class", null);
      }
    }
    migrateAttributes(entity, psiTargetClass, entityMappings);
  }

  /**
   * Dispatches each attribute to the create method for its mapping kind. EmbeddedId is tested
   * before Id, and any kind not listed is skipped. Every create method returns without changes
   * when no member for the attribute exists, which is why migrateORM creates members first.
   */
  private void migrateAttributes(final PersistentObjectBase persistent, final PsiClass psiTargetClass, final EntityMappings entityMappings)
    throws IncorrectOperationException {
    final AccessType accessType = getAccessType(persistent, entityMappings);
    final String defaultPackage = entityMappings.getPackage().getStringValue();
    final JavaeeType javaeeType = JavaeeType.discover(psiTargetClass, JpaAnnotationConstants.ENTITY_ANNO);
    // Attributes come from the object's model helper, not from the raw XML lists.
    for (PersistentAttribute attribute : persistent.getObjectModelHelper().getAttributes()) {
      if (attribute instanceof Basic) {
        createBasicAttribute((Basic)attribute, accessType, psiTargetClass, javaeeType);
      }
      else if (attribute instanceof com.intellij.jpa.model.common.persistence.mapping.EmbeddedId) {
        createEmbeddedIdAttribute((com.intellij.jpa.model.common.persistence.mapping.EmbeddedId)attribute, accessType,
                                  psiTargetClass, javaeeType);
      }
      else if (attribute instanceof com.intellij.jpa.model.common.persistence.mapping.Id) {
        createIdAttribute((com.intellij.jpa.model.common.persistence.mapping.Id)attribute, accessType, psiTargetClass, javaeeType);
      }
      else if (attribute instanceof Embedded) {
        createEmbeddedAttribute((Embedded)attribute, accessType, psiTargetClass, javaeeType);
      }
      else if (attribute instanceof Version) {
        createVersionAttribute((Version)attribute, accessType, psiTargetClass, javaeeType);
      }
      else if (attribute instanceof Transient) {
        createTransientAttribute((Transient)attribute, accessType, psiTargetClass, javaeeType);
      }
      else if (attribute instanceof ManyToOne) {
        createManyToOneAttribute((ManyToOne)attribute, accessType, psiTargetClass, defaultPackage, javaeeType);
      }
      else if (attribute instanceof OneToMany) {
        createOneToManyAttribute((OneToMany)attribute, accessType, psiTargetClass, defaultPackage, javaeeType);
      }
      else if (attribute instanceof OneToOne) {
        createOneToOneAttribute((OneToOne)attribute, accessType, psiTargetClass, defaultPackage, javaeeType);
      }
      else if (attribute instanceof ManyToMany) {
        createManyToManyAttribute((ManyToMany)attribute, accessType, psiTargetClass, defaultPackage, javaeeType);
      }
    }
  }

  /**
   * Slot 0 of psiMember is the member matching the access type, and slot 1 the opposite one. The
   * annotation is added on slot 0 and removed from slot 1. The other three relationship
   * annotations are dropped from both, so the member ends up with exactly one relationship kind.
   * targetEntity uses the member's own element type as its default value. Optional map-key and
   * order-by annotations and the join table or columns follow.
   */
  public void createManyToManyAttribute(final ManyToMany attribute, final AccessType accessType,
                                        final PsiClass psiTargetClass, final String defaultPackage, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.ManyToMany manyToMany =
      (com.intellij.jpa.model.xml.persistence.mapping.ManyToMany)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(manyToMany.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    final FetchType fetch = manyToMany.getFetch().getValue();
    final String targetEntity = getClassQName(manyToMany.getTargetEntityClass().getStringValue(), defaultPackage);
    final String targetEntityDef = getTargetEntityClassName(psiMember[0]);
    createAnnotation(psiMember,
                     JpaAnnotationConstants.MANY_TO_MANY_ANNO.fqn(javaeeType), true,
                     "cascade", createCascadeArrayInitializer(manyToMany.getCascade(), javaeeType), null,
                     "fetch", fetch == null ? null : JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name(), null,
                     "mappedBy", AnnotationTextUtil.quote(manyToMany.getMappedBy().getStringValue()), null,
                     "targetEntity", targetEntity == null ? null : targetEntity + ".class", targetEntityDef == null ? null : targetEntityDef + ".class");
    dropAnnotations(psiMember, JpaAnnotationConstants.ONE_TO_ONE_ANNO.fqn(javaeeType),
                    JpaAnnotationConstants.MANY_TO_ONE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ONE_TO_MANY_ANNO.fqn(javaeeType));
    if (manyToMany.getMapKey().getXmlTag() != null) {
      createAnnotation(psiMember, JpaAnnotationConstants.MAP_KEY_ANNO.fqn(javaeeType), true, "name", AnnotationTextUtil.quote(manyToMany.getMapKey().getTargetAttribute().getStringValue()), null);
    }
    if (manyToMany.getOrderBy().getXmlTag() != null) {
      createAnnotation(psiMember, JpaAnnotationConstants.ORDER_BY_ANNO.fqn(javaeeType), true, "value", AnnotationTextUtil.quote(manyToMany.getOrderBy().getValue()), null);
    }
    createJoinTableOrColumnsAnnotation(manyToMany, psiMember, javaeeType);
  }

  /**
   * Same pattern as the many-to-many case, with optional added and no map key or order-by.
   */
  public void createOneToOneAttribute(final OneToOne attribute, final AccessType accessType,
                                      final PsiClass psiTargetClass, final String defaultPackage, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.OneToOne oneToOne =
      (com.intellij.jpa.model.xml.persistence.mapping.OneToOne)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(oneToOne.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    final FetchType fetch = oneToOne.getFetch().getValue();
    final Boolean optional = oneToOne.getOptional().getValue();
    final String targetEntity = getClassQName(oneToOne.getTargetEntityClass().getStringValue(), defaultPackage);
    final String targetEntityDef = getTargetEntityClassName(psiMember[0]);
    createAnnotation(psiMember,
                     JpaAnnotationConstants.ONE_TO_ONE_ANNO.fqn(javaeeType), true,
                     "cascade", createCascadeArrayInitializer(oneToOne.getCascade(), javaeeType), null,
                     "fetch", fetch == null ? null : JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name(), null,
                     "mappedBy", AnnotationTextUtil.quote(oneToOne.getMappedBy().getStringValue()), null,
                     "optional", optional == null ? null : optional.toString(), null,
                     "targetEntity", targetEntity == null ? null : targetEntity + ".class", targetEntityDef == null ? null : targetEntityDef + ".class");
    dropAnnotations(psiMember, JpaAnnotationConstants.MANY_TO_MANY_ANNO.fqn(javaeeType),
                    JpaAnnotationConstants.MANY_TO_ONE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ONE_TO_MANY_ANNO.fqn(javaeeType));
    createJoinTableOrColumnsAnnotation(oneToOne, psiMember, javaeeType);
  }

  /**
   * Same pattern as the many-to-many case, including map key and order-by, but it drops the other
   * three relationship annotations instead.
   */
  public void createOneToManyAttribute(final OneToMany attribute, final AccessType accessType,
                                       final PsiClass psiTargetClass, final String defaultPackage, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.OneToMany oneToMany =
      (com.intellij.jpa.model.xml.persistence.mapping.OneToMany)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(oneToMany.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    final FetchType fetch = oneToMany.getFetch().getValue();
    final String targetEntity = getClassQName(oneToMany.getTargetEntityClass().getStringValue(), defaultPackage);
    final String targetEntityDef = getTargetEntityClassName(psiMember[0]);
    createAnnotation(psiMember,
                     JpaAnnotationConstants.ONE_TO_MANY_ANNO.fqn(javaeeType), true,
                     "cascade", createCascadeArrayInitializer(oneToMany.getCascade(), javaeeType), null,
                     "fetch", fetch == null ? null : JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name(), null,
                     "mappedBy", AnnotationTextUtil.quote(oneToMany.getMappedBy().getStringValue()), null,
                     "targetEntity", targetEntity == null ? null : targetEntity + ".class", targetEntityDef == null ? null : targetEntityDef + ".class");
    dropAnnotations(psiMember, JpaAnnotationConstants.MANY_TO_MANY_ANNO.fqn(javaeeType),
                    JpaAnnotationConstants.MANY_TO_ONE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ONE_TO_ONE_ANNO.fqn(javaeeType));
    if (oneToMany.getMapKey().getXmlTag() != null) {
      createAnnotation(psiMember, JpaAnnotationConstants.MAP_KEY_ANNO.fqn(javaeeType), true, "name", AnnotationTextUtil.quote(oneToMany.getMapKey().getTargetAttribute().getStringValue()), null);
    }
    if (oneToMany.getOrderBy().getXmlTag() != null) {
      createAnnotation(psiMember, JpaAnnotationConstants.ORDER_BY_ANNO.fqn(javaeeType), true, "value", AnnotationTextUtil.quote(oneToMany.getOrderBy().getValue()), null);
    }
    createJoinTableOrColumnsAnnotation(oneToMany, psiMember, javaeeType);
  }

  /**
   * Unlike the other relationship kinds, this one writes no mappedBy attribute. It does write
   * optional.
   */
  public void createManyToOneAttribute(final ManyToOne attribute, final AccessType accessType,
                                       final PsiClass psiTargetClass, final String defaultPackage, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.ManyToOne manyToOne =
      (com.intellij.jpa.model.xml.persistence.mapping.ManyToOne)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(manyToOne.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    final FetchType fetch = manyToOne.getFetch().getValue();
    final Boolean optional = manyToOne.getOptional().getValue();
    final String targetEntity = getClassQName(manyToOne.getTargetEntityClass().getStringValue(), defaultPackage);
    final String targetEntityDef = getTargetEntityClassName(psiMember[0]);
    createAnnotation(psiMember, JpaAnnotationConstants.MANY_TO_ONE_ANNO.fqn(javaeeType), true,
                     "cascade", createCascadeArrayInitializer(manyToOne.getCascade(), javaeeType), null,
                     "fetch", fetch == null ? null : JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name(), null,
                     "optional", optional == null ? null : optional.toString(), null,
                     "targetEntity", targetEntity == null ? null : targetEntity + ".class", targetEntityDef == null ? null : targetEntityDef + ".class");
    dropAnnotations(psiMember, JpaAnnotationConstants.MANY_TO_MANY_ANNO.fqn(javaeeType),
                    JpaAnnotationConstants.ONE_TO_MANY_ANNO.fqn(javaeeType), JpaAnnotationConstants.ONE_TO_ONE_ANNO.fqn(javaeeType));
    createJoinTableOrColumnsAnnotation(manyToOne, psiMember, javaeeType);
  }

  /**
   * Only the marker annotation is added. No column or other annotations follow.
   */
  public void createTransientAttribute(final Transient attribute, final AccessType accessType,
                                       final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.Transient aTransient =
      (com.intellij.jpa.model.xml.persistence.mapping.Transient)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(aTransient.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    createAnnotation(psiMember, JpaAnnotationConstants.TRANSIENT_ANNO.fqn(javaeeType), true);
  }

  /**
   * The marker annotation is added, then temporal and column annotations as for basic attributes.
   */
  public void createVersionAttribute(final Version attribute, final AccessType accessType,
                                     final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.Version version = (com.intellij.jpa.model.xml.persistence.mapping.Version)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(version.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;

    createAnnotation(psiMember, JpaAnnotationConstants.VERSION_ANNO.fqn(javaeeType), true);
    createAttributeWithColumnCommonAnnotations(version, psiMember, javaeeType);
  }

  /**
   * Attribute overrides are written only on the access-type member. Any override annotations on
   * the opposite member are removed, so the two never disagree.
   */
  public void createEmbeddedAttribute(final Embedded attribute, final AccessType accessType,
                                      final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.Embedded embedded =
      (com.intellij.jpa.model.xml.persistence.mapping.Embedded)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(embedded.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;

    createAnnotation(psiMember, JpaAnnotationConstants.EMBEDDED_ANNO.fqn(javaeeType), true);
    createAttributeOverridesAnnotation(embedded.getAttributeOverrides(), psiMember[0], javaeeType);
    dropAnnotations(psiMember[1], JpaAnnotationConstants.ATTRIBUTE_OVERRIDE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ATTRIBUTE_OVERRIDES_ANNO.fqn(javaeeType));
  }

  /**
   * Fetch defaults to EAGER and enumerated to ORDINAL. A lob or enumerated element adds its
   * annotation even when the element is empty. Temporal and column handling is shared with ids and
   * versions.
   */
  public void createBasicAttribute(final Basic attribute, final AccessType accessType,
                                   final PsiClass psiTargetClass, @NotNull JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.Basic basic = (com.intellij.jpa.model.xml.persistence.mapping.Basic)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(basic.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    final FetchType fetch = basic.getFetch().getValue();
    final Boolean optional = basic.getOptional().getValue();
    createAnnotation(psiMember, JpaAnnotationConstants.BASIC_ANNO.fqn(javaeeType), true,
                     "fetch", fetch == null ? null : JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name(), JpaConstants.FETCH_TYPE_PREFIX.fqn(javaeeType) + FetchType.EAGER.name(),
                     "optional", optional == null ? null : optional.toString(), null);

    if (basic.getLob().getXmlTag() != null) {
      createAnnotation(psiMember, JpaAnnotationConstants.LOB_ANNO.fqn(javaeeType), true);
    }
    if (basic.getEnumerated().getXmlTag() != null) {
      final Enumerated enumerated = basic.getEnumerated().getValue();
      createAnnotation(psiMember, JpaAnnotationConstants.ENUMERATED_ANNO.fqn(javaeeType), true, "value",
                       enumerated == null ? null : JpaConstants.ENUM_TYPE_PREFIX.fqn(javaeeType) + enumerated.name(), JpaConstants.ENUM_TYPE_PREFIX.fqn(javaeeType) + Enumerated.ORDINAL.name());
    }
    createAttributeWithColumnCommonAnnotations(basic, psiMember, javaeeType);
  }

  /**
   * Works like the embedded case, but with the embedded-id marker.
   */
  public void createEmbeddedIdAttribute(final com.intellij.jpa.model.common.persistence.mapping.EmbeddedId attribute,
                                        final AccessType accessType,
                                        final PsiClass psiTargetClass, JavaeeType javaeeType) throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.EmbeddedId embeddedId =
      (com.intellij.jpa.model.xml.persistence.mapping.EmbeddedId)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(embeddedId.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    createAnnotation(psiMember, JpaAnnotationConstants.EMBEDDED_ID_ANNO.fqn(javaeeType), true);
    createAttributeOverridesAnnotation(embeddedId.getAttributeOverrides(), psiMember[0], javaeeType);
    dropAnnotations(psiMember[1], JpaAnnotationConstants.ATTRIBUTE_OVERRIDE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ATTRIBUTE_OVERRIDES_ANNO.fqn(javaeeType));
  }

  /**
   * A generated-value element adds strategy, defaulting to AUTO, and an optional generator name,
   * then the shared temporal and column annotations.
   */
  public void createIdAttribute(final com.intellij.jpa.model.common.persistence.mapping.Id attribute,
                                final AccessType accessType, final PsiClass psiTargetClass, JavaeeType javaeeType)
    throws IncorrectOperationException {
    final com.intellij.jpa.model.xml.persistence.mapping.Id id = (com.intellij.jpa.model.xml.persistence.mapping.Id)attribute;
    final PsiMember[] psiMember = findPropertyPsiMember(id.getName().getValue(), accessType, psiTargetClass);
    if (psiMember[0] == null) return;
    createAnnotation(psiMember, JpaAnnotationConstants.ID_ANNO.fqn(javaeeType), true);
    if (id.getGeneratedValue().getXmlTag() != null) {
      final GenerationType generatorType = id.getGeneratedValue().getStrategy().getValue();
      createAnnotation(psiMember, JpaAnnotationConstants.GENERATED_VALUE_ANNO.fqn(javaeeType), true,
                       "strategy", generatorType == null ? null : JpaConstants.GENERATION_TYPE_PREFIX.fqn(javaeeType) + generatorType.name(), JpaConstants.GENERATION_TYPE_PREFIX.fqn(javaeeType) + GenerationType.AUTO.name(),
                       "generator", AnnotationTextUtil.quote(id.getGeneratedValue().getGenerator().getValue()), null);
    }
    createAttributeWithColumnCommonAnnotations(id, psiMember, javaeeType);
  }

  /**
   * Temporal needs a value. The column needs only the element, and is written to the access-type
   * member and removed from the opposite one.
   */
  private void createAttributeWithColumnCommonAnnotations(final AttributeWithColumn attributeWithColumn,
                                                          final PsiMember[] psiMember, JavaeeType javaeeType) throws IncorrectOperationException {
    if (attributeWithColumn.getTemporal().getValue() != null) {
      final Temporal temporal = attributeWithColumn.getTemporal().getValue();
      createAnnotation(psiMember, JpaAnnotationConstants.TEMPORAL_ANNO.fqn(javaeeType), true, "value",
                       temporal == null ? null : JpaConstants.TEMPORAL_TYPE_PREFIX.fqn(javaeeType) + temporal.name(), null);
    }
    if (attributeWithColumn.getColumn().getXmlTag() != null) {
      createColumnAnnotation(psiMember[0], attributeWithColumn.getColumn(), attributeWithColumn.getName().getValue(), javaeeType);
      dropAnnotations(psiMember[1], getColumnAnnotationName(attributeWithColumn.getColumn(), javaeeType));
    }
  }

  /**
   * Flags are collected in a fixed order: ALL, MERGE, PERSIST, REFRESH, REMOVE. Only flags that
   * are explicitly true count. For example, merge and remove set give the two constants MERGE and
   * REMOVE under the cascade-type prefix of the detected namespace.
   */
  private static String createCascadeArrayInitializer(final CascadeType cascade, JavaeeType javaeeType) {
    final ArrayList<String> list = new ArrayList<>();
    if (Boolean.TRUE.equals(cascade.getCascadeAll().getValue())) {
      list.add("ALL");
    }
    if (Boolean.TRUE.equals(cascade.getCascadeMerge().getValue())) {
      list.add("MERGE");
    }
    if (Boolean.TRUE.equals(cascade.getCascadePersist().getValue())) {
      list.add("PERSIST");
    }
    if (Boolean.TRUE.equals(cascade.getCascadeRefresh().getValue())) {
      list.add("REFRESH");
    }
    if (Boolean.TRUE.equals(cascade.getCascadeRemove().getValue())) {
      list.add("REMOVE");
    }
    return AnnotationTextUtil.createStringArrayInitializer(list, JpaConstants.CASCADE_TYPE_PREFIX.fqn(javaeeType), "");
  }

  /**
   * A join table wins over join columns. Join columns are considered only for relationship kinds
   * that can carry them, and only when the list is non-empty. The annotation goes on the
   * access-type member and is removed from the opposite one.
   */
  private void createJoinTableOrColumnsAnnotation(final RelationAttributeBase attribute,
                                                  final PsiMember[] psiMember, JavaeeType javaeeType) throws IncorrectOperationException {
    if (attribute.getJoinTable().getXmlTag() != null) {
      createTableAnnotation(psiMember[0], attribute.getJoinTable(), null, javaeeType);
      dropAnnotations(psiMember[1], (getTableAnnotationName(attribute.getJoinTable(), javaeeType)));
    } else if (attribute instanceof RelationAttributeBase.NonManyToManyBase && !((RelationAttributeBase.NonManyToManyBase)attribute).getJoinColumns().isEmpty()) {
      String columnNameDef = null;
      createJoinColumnsAnnotation(((RelationAttributeBase.NonManyToManyBase)attribute).getJoinColumns(), psiMember[0], columnNameDef, javaeeType);
      dropAnnotations(psiMember[1], JpaAnnotationConstants.JOIN_COLUMN_ANNO.fqn(javaeeType), JpaAnnotationConstants.JOIN_COLUMNS_ANNO.fqn(javaeeType));
    }
  }

  /**
   * Each secondary table becomes one annotation text, with no current annotation and no default
   * name. The last failure caught is rethrown after the annotations were requested.
   */
  private void createSecondaryTablesAnnotation(List<SecondaryTable> list,
                                               final PsiMember psiMember, JavaeeType javaeeType) {
    Ref<IncorrectOperationException> ref = new Ref<>();
    createMultiAnnotation(list, psiMember, JpaAnnotationConstants.SECONDARY_TABLE_ANNO.fqn(javaeeType),
                          JpaAnnotationConstants.SECONDARY_TABLES_ANNO.fqn(javaeeType),
                          secondaryTable -> {
                            try {
                              return createTableAnnotationText(psiMember, secondaryTable, null, null, javaeeType);
                            }
                            catch (IncorrectOperationException e) {
                              ref.set(e);
                              return null;
                            }
                          });
    if (!ref.isNull()) {
      throw ref.get();
    }
  }

  /**
   * Maps the items to annotation texts and drops the nulls, which mark items whose text failed.
   * This converter is passed as the manipulator, so edits requested through that interface are
   * queued by addAnnotation and removeAnnotation and see pending ones via findAnnotation.
   */
  private <T> void createMultiAnnotation(List<? extends T> list, final PsiMember psiMember,
                                         final String singleAnnoName,
                                         final String multiAnnoName, final Function<? super T, String> function)
    throws IncorrectOperationException {
    AnnotationTextUtil.createMultiAnnotation(
      ContainerUtil.mapNotNull(list, function), psiMember, singleAnnoName, multiAnnoName, this);
  }

  /**
   * Each override nests the column annotation text built for that override's column under the
   * override's name.
   */
  private void createAttributeOverridesAnnotation(List<AttributeOverride> list, final PsiMember psiMember, JavaeeType javaeeType)
    throws IncorrectOperationException {
    Ref<IncorrectOperationException> ref = new Ref<>();
    createMultiAnnotation(list, psiMember, JpaAnnotationConstants.ATTRIBUTE_OVERRIDE_ANNO.fqn(javaeeType),
                          JpaAnnotationConstants.ATTRIBUTE_OVERRIDES_ANNO.fqn(javaeeType),
                          attributeOverride -> {
      try {
        String columnAnno = createColumnAnnotationText(
          psiMember, attributeOverride.getColumn(), attributeOverride.getName().getValue(), null, javaeeType);
        return AnnotationTextUtil.createAnnotationText(
          psiMember, JpaAnnotationConstants.ATTRIBUTE_OVERRIDE_ANNO.fqn(javaeeType), true, null, "name",
          AnnotationTextUtil.quote(attributeOverride.getName().getValue()), null, "column", columnAnno, null);
      }
      catch (IncorrectOperationException e) {
        ref.set(e);
        return null;
      }
    });
    if (!ref.isNull()) {
      throw ref.get();
    }
  }

  /**
   * Each override nests an array of join-column annotation texts under the override's name.
   */
  private void createAssociationOverridesAnnotation(List<AssociationOverride> list,
                                                    final PsiMember psiMember, JavaeeType javaeeType) throws IncorrectOperationException {
    Ref<IncorrectOperationException> ref = new Ref<>();
    createMultiAnnotation(list, psiMember, JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO.fqn(javaeeType), JpaAnnotationConstants.ASSOCIATION_OVERRIDES_ANNO.fqn(javaeeType),
                          associationOverride -> {
      try {
        String joinColumns = AnnotationTextUtil
          .createStringArrayInitializer(createColumnsAnnosList(associationOverride.getJoinColumns(), psiMember, javaeeType));
        return AnnotationTextUtil.createAnnotationText(
          psiMember, JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO.fqn(javaeeType), true, null, "name",
          AnnotationTextUtil.quote(associationOverride.getName().getValue()), null, "joinColumns", joinColumns, null);
      }
      catch (IncorrectOperationException e) {
        ref.set(e);
        return null;
      }
    });
    if (!ref.isNull()) {
      throw ref.get();
    }
  }

  /**
   * columnNameDef is handed through as the default for each join column's name attribute. The last
   * failure caught is rethrown once all columns were mapped.
   */
  private void createJoinColumnsAnnotation(List<JoinColumn> list,
                                           final PsiMember psiMember, final String columnNameDef, JavaeeType javaeeType)
    throws IncorrectOperationException {
    Ref<IncorrectOperationException> ref = new Ref<>();
    createMultiAnnotation(list, psiMember,
                          JpaAnnotationConstants.JOIN_COLUMN_ANNO.fqn(javaeeType),
                          JpaAnnotationConstants.JOIN_COLUMNS_ANNO.fqn(javaeeType),
                          joinColumn -> {
                            try {
                              return createColumnAnnotationText(psiMember, joinColumn, columnNameDef, null, javaeeType);
                            }
                            catch (IncorrectOperationException e) {
                              ref.set(e);
                              return null;
                            }
                          });
    if (!ref.isNull()) {
      throw ref.get();
    }
  }

  /**
   * Keeps list order. A column without an XML element gives a null entry, since
   * createColumnAnnotationText returns null for it.
   */
  private List<String> createColumnsAnnosList(List<? extends ColumnBase> columns,
                                              final PsiMember psiMember, JavaeeType javaeeType) throws IncorrectOperationException {
    final List<String> annoList = new ArrayList<>();
    for (ColumnBase column : columns) {
      final String text = createColumnAnnotationText(psiMember, column, null, null, javaeeType);
      annoList.add(text);
    }
    return annoList;
  }

  /**
   * Nothing happens without the XML element. An existing annotation of the matching name on the
   * member, column or join column, is passed in and replaced, not duplicated.
   */
  private void createColumnAnnotation(PsiMember psiMember, ColumnBase column, final String defColumnName, JavaeeType javaeeType)
    throws IncorrectOperationException {
    if (column.getXmlTag() == null) return;

    final PsiModifierList modifierList = psiMember.getModifierList();
    final String annotationName = getColumnAnnotationName(column, javaeeType);
    final PsiAnnotation annotation = modifierList.findAnnotation(annotationName);

    final String text = createColumnAnnotationText(psiMember, column, defColumnName, annotation, javaeeType);
    addAnnotation(psiMember, text, annotation);
  }

  /**
   * The annotation name depends on the table kind. An existing annotation of that name is
   * replaced.
   */
  private void createTableAnnotation(PsiMember psiMember, Table table, final String defaultTableName, JavaeeType javaeeType)
    throws IncorrectOperationException {
    if (table.getXmlTag() == null) return;

    final PsiModifierList modifierList = psiMember.getModifierList();
    final PsiAnnotation annotation = modifierList.findAnnotation(getTableAnnotationName(table, javaeeType));

    final String text = createTableAnnotationText(psiMember, table, annotation, defaultTableName, javaeeType);
    addAnnotation(psiMember, text, annotation);
  }

  /**
   * Returns null when the XML element is absent. Only Column and JoinColumn produce text. Column
   * adds length, precision and scale, while JoinColumn adds referencedColumnName. Boolean flags
   * are written only when set in the XML.
   */
  @Nullable
  private String createColumnAnnotationText(PsiMember psiMember, ColumnBase columnBase,
                                            final String defColumnName,
                                            final PsiAnnotation curAnnotation, JavaeeType javaeeType) throws IncorrectOperationException {
    if (columnBase.getXmlTag() == null) return null;

    // The caller's default column name is used only after setAddDefaultNames(false).
    String realDefColumnName = myAddDefaultNames ? null : defColumnName;
    final Boolean unique = columnBase.getUnique().getValue();
    final Boolean nullable = columnBase.getNullable().getValue();
    final Boolean insertable = columnBase.getInsertable().getValue();
    final Boolean updatable = columnBase.getUpdatable().getValue();
    final String annotationName = getColumnAnnotationName(columnBase, javaeeType);
    if (columnBase instanceof Column) {
      final Column column = (Column)columnBase;
      return AnnotationTextUtil
        .createAnnotationText(psiMember, annotationName, true, curAnnotation,
                              "name", AnnotationTextUtil.quote(columnBase.getName().getStringValue()), AnnotationTextUtil.quote(realDefColumnName),
                              "unique", unique == null ? null : unique.toString(), null,
                              "nullable", nullable == null ? null : nullable.toString(), null,
                              "insertable", insertable == null ? null : insertable.toString(), null,
                              "updatable", updatable == null ? null : updatable.toString(), null,
                              "columnDefinition", AnnotationTextUtil.quote(columnBase.getColumnDefinition().getValue()), null,
                              "table", AnnotationTextUtil.quote(columnBase.getTable().getStringValue()), null,
                              "length", toString(column.getLength().getValue()), null,
                              "precision", toString(column.getPrecision().getValue()), null,
                              "scale", toString(column.getScale().getValue()), null);
    }
    else if (columnBase instanceof JoinColumn) {
      final JoinColumn joinColumn = (JoinColumn)columnBase;
      return AnnotationTextUtil
        .createAnnotationText(psiMember, annotationName, true, curAnnotation,
                              "name", AnnotationTextUtil.quote(columnBase.getName().getStringValue()), AnnotationTextUtil.quote(realDefColumnName),
                              "referencedColumnName", AnnotationTextUtil.quote(joinColumn.getReferencedColumnName().getValue()), null,
                              "unique", unique == null ? null : unique.toString(), null,
                              "nullable", nullable == null ? null : nullable.toString(), null,
                              "insertable", insertable == null ? null : insertable.toString(), null,
                              "updatable", updatable == null ? null : updatable.toString(), null,
                              "columnDefinition", AnnotationTextUtil.quote(columnBase.getColumnDefinition().getValue()), null,
                              "table", AnnotationTextUtil.quote(columnBase.getTable().getStringValue()), null);
    }
    else {
      assert false : columnBase;
      return null;
    }
  }

  /**
   * Join columns map to the join-column annotation. Every other column base, including primary key
   * join columns, maps to the plain column annotation.
   */
  private static String getColumnAnnotationName(ColumnBase column, JavaeeType javaeeType) {
    return column instanceof JoinColumn ? JpaAnnotationConstants.JOIN_COLUMN_ANNO.fqn(javaeeType) : JpaAnnotationConstants.COLUMN_ANNO.fqn(javaeeType);
  }

  /**
   * The subtypes are tested first, and the plain table annotation is the fallback.
   */
  private static String getTableAnnotationName(Table table, JavaeeType javaeeType) {
    if (table instanceof JoinTable) {
      return JpaAnnotationConstants.JOIN_TABLE_ANNO.fqn(javaeeType);
    } else if (table instanceof CollectionTable) {
      return JpaAnnotationConstants.COLLECTION_TABLE_ANNO.fqn(javaeeType);
    } else if (table instanceof SecondaryTable) {
      return JpaAnnotationConstants.SECONDARY_TABLE_ANNO.fqn(javaeeType);
    }
    return JpaAnnotationConstants.TABLE_ANNO.fqn(javaeeType);
  }

  /**
   * Returns a two-slot array: slot 0 holds the member that matches the access type, slot 1 the
   * other. Field access, or null, gives [field, getter]; property access gives [getter, field].
   * Both lookups search superclasses. Names recorded by ensurePropertyExists are preferred over
   * the raw name.
   */
  public PsiMember[] findPropertyPsiMember(final String name, final AccessType type,
                                           final PsiClass psiTargetClass) throws IncorrectOperationException {
    PsiMember[] result = new PsiMember[]{null, null};

    final Pair<String,String> pair = myAttributeNameMap.get(name + ":" + psiTargetClass.getQualifiedName());

    final PsiField psiField = psiTargetClass.findFieldByName(pair != null ? pair.getFirst() : name, true);
    final PsiMethod getter = PropertyUtilBase.findPropertyGetter(psiTargetClass, pair != null ? pair.getSecond() : name, false, true);
    result[type == null || type == AccessType.FIELD ? 0 : 1] = psiField;
    result[type == null || type == AccessType.FIELD ? 1 : 0] = getter;
    return result;
  }

  /**
   * An override from the constructor wins over everything else. Next come the object's own access
   * setting, then the mappings default, and finally property access.
   */
  private AccessType getAccessType(PersistentObjectBase obj, EntityMappings entityMappings) {
    if (myDefaultAccessType != null) {
      return myDefaultAccessType;
    }
    AccessType access = obj.getAccess().getValue();
    AccessType defaultAccess = entityMappings.getAccess().getValue();
    if (access != null) return access;
    if (defaultAccess != null) return defaultAccess;
    return AccessType.PROPERTY;
  }

  /**
   * Chooses the text by table kind. Join tables nest join and inverse join column arrays.
   * Secondary tables nest primary key join columns. Every kind gets catalog, schema, name, with
   * defaultTableName as its default, and unique constraints.
   */
  @Nullable
  private String createTableAnnotationText(final PsiMember psiMember,
                                           final Table tableBase,
                                           final PsiAnnotation curAnnotation,
                                           final String defaultTableName, JavaeeType javaeeType)
    throws IncorrectOperationException {
    final String annotationName = getTableAnnotationName(tableBase, javaeeType);
    if (tableBase instanceof JoinTable) {
      final JoinTable joinTable = (JoinTable)tableBase;
      final String joinColumns = AnnotationTextUtil
        .createStringArrayInitializer(createColumnsAnnosList(joinTable.getJoinColumns(), psiMember, javaeeType));
      final String inverseJoinColumns = AnnotationTextUtil
        .createStringArrayInitializer(createColumnsAnnosList(joinTable.getInverseJoinColumns(), psiMember, javaeeType));
      return AnnotationTextUtil.createAnnotationText(
        psiMember, annotationName, true, curAnnotation,
        "catalog", AnnotationTextUtil.quote(joinTable.getCatalog().getStringValue()), null,
        "schema", AnnotationTextUtil.quote(joinTable.getSchema().getStringValue()), null,
        "name", AnnotationTextUtil.quote(joinTable.getTableName().getStringValue()), AnnotationTextUtil.quote(defaultTableName),
        "joinColumns", joinColumns, null,
        "inverseJoinColumns", inverseJoinColumns, null,
        "uniqueConstraints", createUniqueConstraintsArray(joinTable.getUniqueConstraints(), psiMember, javaeeType), null
      );
    }
    else if (tableBase instanceof SecondaryTable) {
      final SecondaryTable secondaryTable = (SecondaryTable)tableBase;
      final String pkJoinColumns = createPkJoinColumnsArray(secondaryTable.getPrimaryKeyJoinColumns(), psiMember, javaeeType);
      return AnnotationTextUtil.createAnnotationText(
        psiMember, annotationName, true, curAnnotation,
        "catalog", AnnotationTextUtil.quote(secondaryTable.getCatalog().getStringValue()), null,
        "schema", AnnotationTextUtil.quote(secondaryTable.getSchema().getStringValue()), null,
        "name", AnnotationTextUtil.quote(secondaryTable.getTableName().getStringValue()), AnnotationTextUtil.quote(defaultTableName),
        "pkJoinColumns", pkJoinColumns, null,
        "uniqueConstraints", createUniqueConstraintsArray(secondaryTable.getUniqueConstraints(), psiMember, javaeeType), null
      );
    }
    else {
      final Table table = tableBase;
      return AnnotationTextUtil.createAnnotationText(psiMember, annotationName, true, curAnnotation,
                                                     "catalog", AnnotationTextUtil.quote(table.getCatalog().getStringValue()), null,
                                                     "schema", AnnotationTextUtil.quote(table.getSchema().getStringValue()), null,
                                                     "name", AnnotationTextUtil.quote(table.getTableName().getStringValue()), AnnotationTextUtil.quote(defaultTableName),
                                                     "uniqueConstraints", createUniqueConstraintsArray(table.getUniqueConstraints(), psiMember, javaeeType), null);
    }
  }

  /**
   * Builds one annotation text per primary key join column and returns them as an array
   * initializer string.
   */
  private static String createPkJoinColumnsArray(final List<PrimaryKeyJoinColumn> primaryKeyJoinColumns, final PsiMember psiMember, JavaeeType javaeeType)
    throws IncorrectOperationException {
    final List<String> annosList = new ArrayList<>();
    for (PrimaryKeyJoinColumn column : primaryKeyJoinColumns) {
      final String text = AnnotationTextUtil.createAnnotationText(psiMember, JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.fqn(javaeeType), true, null,
                                                                  "name", AnnotationTextUtil.quote(column.getName().getStringValue()), null,
                                                                  "referencedColumnName", AnnotationTextUtil
                                                                    .quote(column.getReferencedColumnName().getValue()), null,
                                                                  "columnDefinition", AnnotationTextUtil.quote(column.getColumnDefinition().getValue()),
                                                                  null);
      annosList.add(text);
    }
    return AnnotationTextUtil.createStringArrayInitializer(annosList);
  }

  /**
   * Each constraint's column names become a quoted string array inside its own annotation.
   */
  private static String createUniqueConstraintsArray(final List<UniqueConstraint> uniqueConstraints,
                                                     final PsiMember psiMember, JavaeeType javaeeType) throws IncorrectOperationException {
    final List<String> annosList = new ArrayList<>();
    for (UniqueConstraint uniqueConstraint : uniqueConstraints) {
      final String text = AnnotationTextUtil.createAnnotationText(
        psiMember, JpaAnnotationConstants.UNIQUE_CONSTRAINT_ANNO.fqn(javaeeType), true, null,
        "columnNames", AnnotationTextUtil.createGenericValueArrayInitializer(uniqueConstraint.getColumnNames(), "\""), null
      );
      annosList.add(text);
    }
    return AnnotationTextUtil.createStringArrayInitializer(annosList);
  }

  /**
   * Returns null for a null name, or when the package directory cannot be found or created. A name
   * without a package uses the empty package. The class comes from the default class template.
   */
  @Nullable
  public static PsiClass createClass(final Module module, final String classQName) throws IncorrectOperationException {
    if (classQName == null) return null;
    final String pkgName = StringUtil.getPackageName(classQName);
    final PsiDirectory psiDirectory = PackageUtil.findOrCreateDirectoryForPackage(module, StringUtil.isNotEmpty(pkgName) ? pkgName : "", null, false);
    if (psiDirectory == null) {
      return null;
    }
    return CreateClassUtil.createClassNamed(classQName, "#DEFAULT_CLASS_TEMPLATE", psiDirectory);
  }

  /**
   * Derives the field name from the property name using code style, reuses or creates that field,
   * and generates a getter and setter for it. It also stores the field in psiMember slot 0 so the
   * caller sees both members.
   */
  private static PsiMethod createPropertyGetter(final PsiClass psiTargetClass, String fixedName,
                                                final String defaultType, final PsiMember[] psiMember) throws IncorrectOperationException {
    final String fieldName = fixFieldName(fixedName, psiTargetClass);
    PsiField field = psiTargetClass.findFieldByName(fieldName, false);
    if (field == null) {
      field = createPropertyField(psiTargetClass, fieldName, defaultType);
    }

    PsiMethod psiGetter = PropertyUtilBase.generateGetterPrototype(field);
    PsiMethod psiSetter = PropertyUtilBase.generateSetterPrototype(field);
    
    // When the generated getter implies a different property name, for example because of a field
    // prefix, both accessors are renamed. Property total then gives getTotal and setTotal.
    if (!PropertyUtilBase.getPropertyNameByGetter(psiGetter).equals(fixedName)) {
      final PsiElementFactory factory = JavaPsiFacade.getInstance(psiTargetClass.getProject()).getElementFactory();
      psiGetter.getNameIdentifier().replace(factory.createIdentifier("get" + StringUtil.capitalize(fixedName)));
      psiSetter.getNameIdentifier().replace(factory.createIdentifier("set" + StringUtil.capitalize(fixedName)));
    }

    final PsiMethod psiMethod = (PsiMethod)psiTargetClass.add(psiGetter);
    psiTargetClass.add(psiSetter);
    psiMember[0] = field;
    return psiMethod;
  }

  /**
   * The declaration is built from text, for example "private java.lang.Long id;". The added copy
   * is returned, not the template.
   */
  private static PsiField createPropertyField(final PsiClass psiTargetClass,
                                              String fixedName,
                                              String defaultType) throws IncorrectOperationException {
    final PsiElementFactory psiElementFactory = JavaPsiFacade.getInstance(psiTargetClass.getProject()).getElementFactory();
    final PsiField psiField = psiElementFactory.createFieldFromText("private " + defaultType + " " + fixedName + ";", psiTargetClass);
    return (PsiField)psiTargetClass.add(psiField);
  }

  /**
   * Makes an XML attribute name usable as a Java identifier. "class" in any letter case becomes
   * "clazz", and valid identifiers pass unchanged. An empty string becomes "a". Any other name
   * keeps its identifier characters and turns the rest into underscores, so "first-name" becomes
   * "first_name".
   */
  @NotNull
  public static String fixPropertyName(String text, PsiClass targetClass) {
    PsiNameHelper psiNameHelper = PsiNameHelper.getInstance(targetClass.getProject());
    
    if (text.equalsIgnoreCase("class")) {
      return "clazz";
    }

    if (psiNameHelper.isIdentifier(text, PsiUtil.getLanguageLevel(targetClass))) {
      return text;
    }

    if (text.isEmpty()) {
      return "a";
    }

    final StringBuilder sb = new StringBuilder();

    char ch = text.charAt(0);
    // A first character that cannot start an identifier but may appear inside one is kept as it
    // is. Anything else becomes an underscore.
    if (!Character.isJavaIdentifierStart(ch)) {
      if (Character.isJavaIdentifierPart(ch)) {
        sb.append(ch);
      } else {
        sb.append('_');
      }
    } else {
      sb.append(ch);
    }

    for (int i = 1; i < text.length(); i++) {
      ch = text.charAt(i);
      if (!Character.isJavaIdentifierPart(ch)) {
        sb.append('_');
      } else {
        sb.append(ch);
      }
    }

    return sb.toString();
  }

  /**
   * Uses the first field name the code style suggests, or the property name when there is none. If
   * that is not a valid identifier, StringUtil repairs it.
   */
  public static String fixFieldName(String fixedPropertyName, PsiClass targetClass) {
    PsiManager psiManager = targetClass.getManager();
    SuggestedNameInfo suggestedNameInfo = JavaCodeStyleManager.getInstance(psiManager.getProject())
                                .suggestVariableName(VariableKind.FIELD, fixedPropertyName, null, null);
    String suggestedName = suggestedNameInfo.names.length == 0 ? fixedPropertyName : suggestedNameInfo.names[0];

    if (!PsiNameHelper.getInstance(psiManager.getProject()).isIdentifier(suggestedName, PsiUtil.getLanguageLevel(targetClass))) {
      return StringUtil.fixVariableNameDerivedFromPropertyName(suggestedName);
    }

    return suggestedName;
  }

  /**
   * A null name stays null. Names that contain a dot, and any name when the package is null or
   * empty, are returned as they are. Otherwise the package is prepended, so ("Order", "com.shop")
   * gives "com.shop.Order".
   */
  private static String getClassQName(String className, String packageName) {
    if (className == null) return null;
    if (className.indexOf('.') < 0 && packageName != null && !packageName.isEmpty()) {
      return packageName + "." + className;
    }
    return className;
  }

  /**
   * Picks the Java type for a member that must be created. A type name set on the attribute wins.
   * Otherwise ids and versions default to Long, or a java.sql type when temporal. Basics become a
   * temporal type, byte[] for a lob, Enum when enumerated, or String. Embedded and embedded ids
   * use the capitalized attribute name. Relationships are resolved through getDefaultCMRType,
   * transients become String and anything else Integer.
   */
  @NonNls
  public static String getDefaultType(com.intellij.jpa.model.xml.persistence.mapping.AttributeBase attr, List<EntityMappings> entityMappingsList) {
    if (attr.getDefaultTypeName() != null) return attr.getDefaultTypeName();
    if (attr instanceof Id) {
      Id id = (Id)attr;

      if (id.getTemporal().getValue() != null) {
        return getTemporalDefaultType(id.getTemporal().getValue());
      }

      return "java.lang.Long";
    }
    else if (attr instanceof EmbeddedId) {
      String name = attr.getName().getValue();
      return name == null ? "java.lang.Object" : StringUtil.capitalize(name);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.Basic) {
      com.intellij.jpa.model.xml.persistence.mapping.Basic basic = (com.intellij.jpa.model.xml.persistence.mapping.Basic)attr;
      if (basic.getTemporal().getValue() != null) {
        return getTemporalDefaultType(basic.getTemporal().getValue());
      }

      if (basic.getLob().getXmlTag() != null) {
        return "byte[]";
      }

      if (basic.getEnumerated().getXmlTag() != null) {
        return "java.lang.Enum";
      }

      return "java.lang.String";
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.Embedded) {
      String name = attr.getName().getValue();
      return name == null ? "java.lang.Object" : StringUtil.capitalize(name);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.Version) {
      com.intellij.jpa.model.xml.persistence.mapping.Version version = (com.intellij.jpa.model.xml.persistence.mapping.Version)attr;

      if (version.getTemporal().getValue() != null) {
        return getTemporalDefaultType(version.getTemporal().getValue());
      }

      return "java.lang.Long";
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.ManyToMany) {
      com.intellij.jpa.model.xml.persistence.mapping.ManyToMany manyToMany =
        (com.intellij.jpa.model.xml.persistence.mapping.ManyToMany)attr;
      return getDefaultCMRType(manyToMany, true, manyToMany.getMapKey(), entityMappingsList);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.ManyToOne) {
      return getDefaultCMRType((com.intellij.jpa.model.xml.persistence.mapping.ManyToOne)attr, false, null, entityMappingsList);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.OneToMany) {
      com.intellij.jpa.model.xml.persistence.mapping.OneToMany oneToMany =
        (com.intellij.jpa.model.xml.persistence.mapping.OneToMany)attr;
      return getDefaultCMRType(oneToMany, true, oneToMany.getMapKey(), entityMappingsList);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.OneToOne) {
      return getDefaultCMRType((com.intellij.jpa.model.xml.persistence.mapping.OneToOne)attr, false, null, entityMappingsList);
    }
    else if (attr instanceof com.intellij.jpa.model.xml.persistence.mapping.Transient) {
      return "java.lang.String";
    }
    else {
      return "java.lang.Integer";
    }
  }

  /**
   * The switch covers each temporal kind: DATE, TIME and TIMESTAMP.
   */
  private static String getTemporalDefaultType(final Temporal value) {
    return switch (value) {
      case DATE -> "java.sql.Date";
      case TIME -> "java.sql.Time";
      case TIMESTAMP -> "java.sql.Timestamp";
    };
  }

  /**
   * Resolves the target entity by entity name across all mappings, taking the first match's class
   * string, or uses the name itself when none matches. To-many relations wrap it in a Map with
   * Object keys when a map key element exists, otherwise in a Collection. Without a target name,
   * the result is Object.
   */
  @NonNls
  private static String getDefaultCMRType(RelationAttributeBase mapping, boolean toMany, MapKey mapKey,
                                          List<EntityMappings> entityMappingsList) {
    String entityName = mapping.getTargetEntityClass().getStringValue();
    if (entityName == null) {
      return "java.lang.Object";
    }

    Entity targetEntity = null;
    e: for (EntityMappings entityMappings : entityMappingsList) {
      for (Entity entity : entityMappings.getEntities()) {
        if (entityName.equals(entity.getName().getValue())) {
          targetEntity = entity;
          break e;
        }
      }
    }
    String className = targetEntity == null ? entityName : targetEntity.getClazz().getStringValue();
    if (toMany) {
      if (mapKey.getXmlTag() != null) {
        return "java.util.Map<java.lang.Object, " + (className == null ? "?" : className) + '>';
      }
      else {
        return "java.util.Collection<" + (className == null ? "?" : className) + '>';
      }
    }
    return className == null ? "java.lang.Object" : className;
  }

  @Override
  public void addAnnotation(PsiModifierListOwner psiMember, String text, PsiAnnotation annotation) throws IncorrectOperationException {
    // Null text, as produced for absent XML elements, queues nothing.
    if (text == null) return;
    final PsiElementFactory factory = JavaPsiFacade.getInstance(psiMember.getProject()).getElementFactory();
    final PsiAnnotation psiAnnotation = factory.createAnnotationFromText(text, null);

    // Without an existing annotation the new one is queued as an insertion into the owner's
    // modifier list. Otherwise it is queued as a replacement of that annotation.
    if (annotation == null) {
      addUsageInfo(new AddUsageInfo(psiMember.getModifierList(), psiAnnotation));
    }
    else {
      addUsageInfo(new ReplaceUsageInfo(annotation, psiAnnotation));
    }
  }

  @Override
  public void removeAnnotation(final PsiModifierListOwner modifierListOwner, final PsiAnnotation existingAnnotation) throws IncorrectOperationException {
    // Deletion is only queued, and happens in processUsageInfos.
    addUsageInfo(new DeleteUsageInfo(existingAnnotation));
  }

  @Override
  public PsiAnnotation findAnnotation(final PsiModifierListOwner psiMember, final String annotationName) {
    final PsiModifierList list = psiMember.getModifierList();
    // Returns an annotation queued earlier in preference to the one in source, so
    // AnnotationTextUtil merges into pending edits.
    return findAddedAnnotation(list, list.findAnnotation(annotationName), annotationName);
  }

  @Override
  @NotNull
  public PsiElement getElement(final PsiModifierListOwner owner) {
    return owner;
  }

  /**
   * Adds the annotation to the access-type member in slot 0 and removes it from the opposite
   * member in slot 1, so the mapping appears on exactly one of them.
   */
  private void createAnnotation(PsiModifierListOwner[] object, String annotationName, boolean merge, String... arguments) throws IncorrectOperationException {
    assert object.length == 2;
    createAnnotation(object[0], annotationName, merge, arguments);
    dropAnnotations(object[1], annotationName);
  }

  private void dropAnnotations(PsiModifierListOwner[] object, String... annotationNames) {
    assert object.length == 2;
    dropAnnotations(object[0], annotationNames);
    dropAnnotations(object[1], annotationNames);
  }

  /**
   * A null owner is ignored, which covers a missing opposite member. Each annotation present is
   * queued for deletion.
   */
  private void dropAnnotations(PsiModifierListOwner object, String... annotationNames) {
    if (object != null) {
      for (String annotationName : annotationNames) {
        final PsiAnnotation psiAnnotation = object.getModifierList().findAnnotation(annotationName);
        if (psiAnnotation != null) {
          addUsageInfo(new DeleteUsageInfo(psiAnnotation));
        }
      }
    }
  }

  /**
   * Bases the new text on any queued version of the annotation first, then on the source one. This
   * is how separate calls for the same annotation on one member merge.
   */
  private void createAnnotation(PsiModifierListOwner object, String annotationName, boolean merge, String... arguments)
    throws IncorrectOperationException {
    final PsiModifierList modifierList = object.getModifierList();
    final PsiAnnotation annotation = findAddedAnnotation(modifierList, modifierList.findAnnotation(annotationName), annotationName);
    final String text = AnnotationTextUtil.createAnnotationText(object, annotationName, merge, annotation, arguments);
    addAnnotation(object, text, annotation);
  }

  private static String toString(final Object obj) {
    return obj == null ? null : obj.toString();
  }

  /**
   * Base for the queued operations. processUsage performs the edit and returns the element to
   * shorten references in, or null.
   */
  abstract static class MyUsageInfo extends UsageInfo {
    MyUsageInfo(PsiElement element) {
      super(element);
    }

    @Nullable
    public abstract PsiElement processUsage() throws Exception;
  }

  /**
   * The list holds annotations in the order they were queued. addUsageInfo appends further ones
   * for the same modifier list.
   */
  static class AddUsageInfo extends MyUsageInfo {
    List<PsiElement> list = new ArrayList<>();

    AddUsageInfo(PsiElement element, PsiElement newElement) {
      super(element);
      list.add(newElement);
    }

    @Override
    public PsiElement processUsage() {
      if (!canModify(getElement())) {
        return null;
      }
      // The anchor starts null and then advances to each inserted copy, so the annotations land in
      // queued order.
      PsiElement anchor = null;
      for (PsiElement psiElement : list) {
        anchor = getElement().addAfter(psiElement, anchor);
      }
      // The modifier list is returned so all inserted annotations get their references shortened.
      return getElement();
    }
  }

  static class ReplaceUsageInfo extends MyUsageInfo {
    PsiElement myNewElement;

    ReplaceUsageInfo(PsiElement element, PsiElement newElement) {
      super(element);
      myNewElement = newElement;
    }

    @Override
    public PsiElement processUsage() {
      if (!canModify(getElement())) {
        return null;
      }
      // The element that actually ended up in the tree is returned, for reference shortening.
      return getElement().replace(myNewElement);
    }
  }

  static class DeleteUsageInfo extends MyUsageInfo {
    DeleteUsageInfo(PsiElement element) {
      super(element);
    }

    @Override
    public PsiElement processUsage() {
      if (!canModify(getElement())) {
        return null;
      }
      getElement().delete();
      // Null is returned because a deleted element has nothing left to shorten.
      return null;
    }
  }

  /**
   * False for a null element. Otherwise the platform's read-only check decides.
   */
  public static boolean canModify(final PsiElement psiElement) {
    return psiElement != null && CommonRefactoringUtil.checkReadOnlyStatus(psiElement.getProject(), psiElement);
  }

  /**
   * Returns the canonical text of the member's target entity type, or null when the member has
   * none.
   */
  @Nullable
  public static String getTargetEntityClassName(PsiMember psiMember) {
    final PsiType type = PersistenceCommonUtil.getTargetEntityType(psiMember);
    return type == null ? null : type.getCanonicalText();
  }

  /**
   * Detects the annotation namespace from the module before checking for the library.
   */
  public static void ensureJpaApiLibraryExists(Module module) {
    ensureJpaApiLibraryExists(module, JavaeeType.discover(module, JpaAnnotationConstants.ENTITY_ANNO));
  }

  /**
   * The entity annotation class is searched in the module with its dependencies and libraries.
   * Only when it is missing is the Java EE 6 library added.
   */
  public static void ensureJpaApiLibraryExists(Module module, JavaeeType javaeeType) {
    final PsiClass entityClass = JavaPsiFacade.getInstance(module.getProject()).findClass(JpaAnnotationConstants.ENTITY_ANNO.fqn(javaeeType), GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    if (entityClass == null) {
      JavaeeLibrariesUtil.addJavaeeLibrary(module, JavaeeVersion.JAVAEE_6);
    }
  }
}
