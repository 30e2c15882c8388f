// Stand-in for the persistence framework's model helpers: com.intellij.persistence.util.PersistenceCommonUtil
package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetFinder;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The persistence model seen from classes: the roles a class has in the units of the project's persistence facets,
 * found by asking each facet for its units' mappings.
 */
public final class PersistenceCommonUtil {
  private static final ThreadLocal<Boolean> INDEXING = new ThreadLocal<>();

  private PersistenceCommonUtil() {
  }

  /** The module's facets that are persistence facets. */
  public static List<PersistenceFacet> getAllPersistenceFacets(Module module) {
    List<PersistenceFacet> result = new ArrayList<>();
    for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
      if (facet instanceof PersistenceFacet persistenceFacet) result.add(persistenceFacet);
    }
    return result;
  }

  public static List<PersistenceFacet> getAllPersistenceFacets(Project project) {
    List<PersistenceFacet> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) result.addAll(getAllPersistenceFacets(module));
    return result;
  }

  public static List<PersistenceFacet> getAllPersistenceFacetsWithDependencies(Module module) {
    Set<Module> modules = new LinkedHashSet<>(List.of(module));
    ModuleUtilCore.getDependencies(module, modules);
    List<PersistenceFacet> result = new ArrayList<>();
    for (Module m : modules) result.addAll(getAllPersistenceFacets(m));
    return result;
  }

  public static Object[] getPersistenceModificationTrackerDependencies(Project project) {
    return new Object[]{PsiModificationTracker.MODIFICATION_COUNT, FacetFinder.getInstance(project).getAllFacetsOfTypeModificationTracker(null)};
  }

  /** The roles of the class in every unit of every persistence facet of the project. */
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    String name = psiClass == null ? null : psiClass.getQualifiedName();
    if (name == null || INDEXING.get() != null) return new PersistenceClassRole[0];
    Project project = psiClass.getProject();
    Map<String, List<PersistenceClassRole>> index = CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      INDEXING.set(Boolean.TRUE);
      try {
        return CachedValueProvider.Result.create(indexRoles(project), getPersistenceModificationTrackerDependencies(project));
      }
      finally {
        INDEXING.remove();
      }
    });
    return index.getOrDefault(name, List.of()).toArray(new PersistenceClassRole[0]);
  }

  private static Map<String, List<PersistenceClassRole>> indexRoles(Project project) {
    Map<String, List<PersistenceClassRole>> index = new HashMap<>();
    for (PersistenceFacet facet : getAllPersistenceFacets(project)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        PersistenceMappingsModelHelper helper = facet.getEntityMappings(unit).getModelHelper();
        for (PersistentObject object : queryPersistentObjects(helper)) {
          PersistenceClassRoleEnum type = object instanceof PersistentEntityBase
                                          ? object instanceof com.intellij.persistence.model.PersistentEntity
                                            ? PersistenceClassRoleEnum.ENTITY : PersistenceClassRoleEnum.MAPPED_SUPERCLASS
                                          : PersistenceClassRoleEnum.EMBEDDABLE;
          addRole(index, object.getClazz(), new PersistenceClassRole(type, facet, unit, object, null));
        }
        for (PersistenceListener listener : helper.getPersistentListeners()) {
          addRole(index, listener.getClazz(), new PersistenceClassRole(PersistenceClassRoleEnum.ENTITY_LISTENER, facet, unit, null, listener));
        }
      }
    }
    return index;
  }

  private static void addRole(Map<String, List<PersistenceClassRole>> index, GenericValue<PsiClass> clazz, PersistenceClassRole role) {
    PsiClass psiClass = clazz.getValue();
    String name = psiClass == null ? null : psiClass.getQualifiedName();
    if (name != null) index.computeIfAbsent(name, k -> new ArrayList<>()).add(role);
  }

  private static List<PersistentObject> queryPersistentObjects(PersistenceMappingsModelHelper helper) {
    List<PersistentObject> result = new ArrayList<>(helper.getPersistentEntities());
    result.addAll(helper.getPersistentSuperclasses());
    result.addAll(helper.getPersistentEmbeddables());
    return result;
  }

  /** The entities, mapped superclasses and embeddables of the mappings. */
  public static Query<PersistentObject> queryPersistentObjects(PersistenceMappings mappings) {
    return new CollectionQuery<>(queryPersistentObjects(mappings.getModelHelper()));
  }

  /** The mapping files of the unit that are of the given kind: the default ones, then those it lists. */
  public static <T extends PersistenceMappings> Collection<T> getDomEntityMappings(Class<T> mappingsClass, PersistencePackage unit,
                                                                                  PersistenceFacet facet) {
    Set<T> result = new LinkedHashSet<>();
    for (PersistenceMappings mappings : facet.getDefaultEntityMappings(unit)) {
      if (mappingsClass.isInstance(mappings)) result.add(mappingsClass.cast(mappings));
    }
    for (GenericValue<T> value : unit.getModelHelper().getMappingFiles(mappingsClass)) {
      if (value.getValue() != null) result.add(value.getValue());
    }
    return result;
  }

  /** A browser over the units that the element's class or mapping file belongs to; over all units when there are none. */
  public static PersistenceModelBrowser createSameUnitsModelBrowser(PsiElement element) {
    Set<List<Object>> units = new HashSet<>();
    PsiElement e = element;
    while (e != null && !(e instanceof PsiClass) && !(e instanceof PsiFile)) e = e.getParent();
    if (e instanceof PsiClass psiClass) {
      for (PersistenceClassRole role : getPersistenceRoles(psiClass)) units.add(List.of(role.getFacet(), role.getPersistenceUnit()));
    }
    else if (e != null) {
      for (PersistenceFacet facet : getAllPersistenceFacets(e.getProject())) {
        for (PersistencePackage unit : facet.getPersistenceUnits()) {
          for (PersistenceMappings mappings : getDomEntityMappings(PersistenceMappings.class, unit, facet)) {
            if (e.equals(mappings.getContainingFile())) units.add(List.of(facet, unit));
          }
        }
      }
    }
    return new PersistenceModelBrowser(role -> units.isEmpty() || units.contains(List.of(role.getFacet(), role.getPersistenceUnit())));
  }

  /** A browser over one unit of one facet, of the given role only when one is given. */
  public static PersistenceModelBrowser createFacetAndUnitModelBrowser(PersistenceFacet facet, PersistencePackage unit, PersistenceClassRoleEnum type) {
    return new PersistenceModelBrowser(role -> java.util.Objects.equals(role.getFacet(), facet) && java.util.Objects.equals(role.getPersistenceUnit(), unit) && (type == null || role.getType() == type));
  }

  public static PersistenceModelBrowser createSameUnitsModelBrowser(DomElement element) {
    return createSameUnitsModelBrowser(element == null ? null : element.getXmlElement());
  }

  /** The type an attribute's member holds: the element type of a collection, the value type of a map. */
  public static PsiType getTargetEntityType(PsiMember member) {
    return member == null ? null : getTypeInfo(PropertyUtilBase.getPropertyType(member)).getValueType();
  }

  public static PsiClass getTargetClass(PersistentRelationshipAttribute attribute) {
    PsiClass target = attribute.getTargetEntityClass().getValue();
    if (target != null) return target;
    return getTargetEntityType(attribute.getPsiMember()) instanceof PsiClassType type ? type.resolve() : null;
  }

  /** Whether the two relationship attributes can be the two sides of one relationship. */
  public static boolean haveCorrespondingMultiplicity(PersistentRelationshipAttribute a, PersistentRelationshipAttribute b) {
    RelationshipType ta = a.getAttributeModelHelper().getRelationshipType();
    RelationshipType tb = b.getAttributeModelHelper().getRelationshipType();
    if (ta == null || tb == null) return false;
    return switch (ta) {
      case ONE_TO_ONE, MANY_TO_MANY -> tb == ta;
      case ONE_TO_MANY -> tb == RelationshipType.MANY_TO_ONE;
      case MANY_TO_ONE -> tb == RelationshipType.ONE_TO_MANY;
    };
  }

  /** The type of the entity's primary key: its id class, else the type of its id attribute. */
  public static PsiType getPrimaryKeyClass(PersistentEntityBase entity, PersistenceModelBrowser browser) {
    PsiClass idClass = entity.getIdClassValue().getValue();
    if (idClass != null) return JavaPsiFacade.getElementFactory(idClass.getProject()).createType(idClass);
    for (PersistentAttribute attribute : browser.queryAttributes(entity).findAll()) {
      if (attribute.getAttributeModelHelper().isIdAttribute()) return attribute.getPsiType();
    }
    return null;
  }

  /** The type info of an attribute's type; an attribute with a converter is stored as the converter's database type. */
  public static JavaTypeInfo getTypeInfo(PsiType type, PsiClass converterClass) {
    if (converterClass != null) {
      for (PsiClassType superType : converterClass.getImplementsListTypes()) {
        if (superType.getClassName().equals("AttributeConverter") && superType.getParameterCount() == 2) return getTypeInfo(superType.getParameters()[1]);
      }
    }
    return getTypeInfo(type);
  }

  /** Splits a type into its collection kind and contained types; a type that is no collection or map is its own value type. */
  public static JavaTypeInfo getTypeInfo(PsiType type) {
    if (type instanceof PsiClassType classType) {
      PsiClass psiClass = classType.resolve();
      PsiType[] parameters = classType.getParameters();
      for (JavaContainerType containerType : JavaContainerType.values()) {
        if (psiClass != null && isInheritor(psiClass, containerType.getInterfaceName(), new HashSet<>())) {
          if (containerType == JavaContainerType.MAP) {
            return new JavaTypeInfo(containerType, type, parameters.length == 2 ? new PsiType[]{parameters[1], parameters[0]} : PsiType.EMPTY_ARRAY);
          }
          return new JavaTypeInfo(containerType, type, parameters.length == 1 ? new PsiType[]{parameters[0]} : PsiType.EMPTY_ARRAY);
        }
      }
    }
    return new JavaTypeInfo(null, type);
  }

  private static boolean isInheritor(PsiClass psiClass, String name, Set<PsiClass> visited) {
    if (!visited.add(psiClass)) return false;
    if (name.equals(psiClass.getQualifiedName())) return true;
    for (PsiClass s : psiClass.getSupers()) {
      if (isInheritor(s, name, visited)) return true;
    }
    return false;
  }

  static boolean isSame(PsiElement a, PsiElement b) {
    return Objects.equals(a, b) || a != null && b != null && a.isEquivalentTo(b);
  }
}
