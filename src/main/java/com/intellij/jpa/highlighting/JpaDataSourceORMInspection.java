/*
 * Finds annotation references tied to a database data source on persistent classes and reports
 * them, and builds quick fixes that set up a unit's data source or refresh it. checkClassAllRoles
 * filters out classes that need no check. It picks one severity from whether the entity has an
 * associated data store, then applies the same annotation check to the class, its fields and its
 * methods. createUnitDataSourceQuickFixes gathers the data sources assigned to the unit and
 * compares them with all project data sources. From that it decides whether to offer a setup fix,
 * and adds one refresh fix per connectable local data source. The setup fix fixes its name, icon
 * and behaviour from two flags captured when it is built.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.introspection.IndefiniteIntrospectionTask;
import com.intellij.database.introspection.IntrospectionTasks;
import com.intellij.database.introspection.RunIntrospection;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.icons.AllIcons;
import com.intellij.jpa.JpaEventsCollector;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.SetupDatasourceResult;
import com.intellij.jpa.actions.AssignDataSourcesAction;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.inspections.AbstractUastJpaInspection;
import com.intellij.jpa.jpb.model.orm.ep.OrmModifiableUnitsProvider;
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider;
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit;
import com.intellij.jpa.jpb.model.orm.pu.OrmUnitSettingsDialog;
import com.intellij.jpa.jpb.model.util.OrmUtil;
import com.intellij.lang.jvm.JvmModifier;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import icons.DatabaseIcons;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotated;
import org.jetbrains.uast.UClass;

public final class JpaDataSourceORMInspection extends AbstractUastJpaInspection {

  @Override
  protected void checkClassAllRoles(UClass aClass, PersistenceClassRole[] roles, ProblemsHolder holder, boolean isOnTheFly) {
    // A class whose roles are all ENTITY_LISTENER, or that has no roles, has no data source
    // references to check.
    PersistenceClassRole nonListenerRole =
      ContainerUtil.find(roles, persistenceClassRole -> persistenceClassRole.getType() != PersistenceClassRoleEnum.ENTITY_LISTENER);
    if (nonListenerRole == null) {
      return;
    }
    // The cast below relies on an ENTITY role carrying a PersistentEntity as its persistent
    // object.
    PersistenceClassRole classRole = ContainerUtil.find(roles, role -> role.getType() == PersistenceClassRoleEnum.ENTITY);
    // an abstract TABLE_PER_CLASS entity with subclasses has no table of its own
    if (classRole != null &&
        aClass.getJavaPsi().hasModifier(JvmModifier.ABSTRACT) &&
        ((PersistentEntity)classRole.getPersistentObject()).getObjectModelHelper().getInheritanceType(null) == PersistenceInheritanceType.TABLE_PER_CLASS &&
        ClassInheritorsSearch.search(aClass.getJavaPsi(), false).findFirst() != null) {
      return;
    }
    // Computed once so the class and all its members are reported with the same severity.
    ProblemHighlightType dataSourceRefHighlightingType = suggestHighlightingType(aClass);
    // Returning true keeps ContainerUtil.process going over every field and method rather than
    // stopping at the first.
    Processor<UAnnotated> checkDsRef =
      annotated -> {
        JpaInspectionUtil.checkMemberAnnotations(annotated, holder, ORMReferencesUtil.DataSourceRelatedReference.class, dataSourceRefHighlightingType);
        return true;
      };
    // Class-level annotations are checked first, then fields and then methods, all with the same
    // reference type and severity.
    JpaInspectionUtil.checkMemberAnnotations(aClass, holder, ORMReferencesUtil.DataSourceRelatedReference.class, dataSourceRefHighlightingType);
    ContainerUtil.process(Arrays.asList(aClass.getFields()), checkDsRef);
    ContainerUtil.process(Arrays.asList(aClass.getMethods()), checkDsRef);
  }

  public static LocalQuickFix[] createUnitDataSourceQuickFixes(@NotNull OrmFramework ormFramework,
                                                               @Nullable PsiElement psiElement,
                                                               @Nullable PersistenceMappings entityMappings) {
    SmartList<LocalQuickFix> quickFixes = new SmartList<>();
    Collection<DbDataSource> assignedDataSources = null;
    Project project = null;
    // JPA takes assigned data sources from the persistence mappings; every other ORM framework
    // uses the default data source id of the unit that owns the element's file.
    if (ormFramework == JpaOrmFramework.INSTANCE) {
      // Null mappings give an empty list, and later a null project.
      assignedDataSources = entityMappings == null ? Collections.emptyList() : PersistenceUtil.getDataSources(entityMappings);
      project = entityMappings != null ? entityMappings.getPsiManager().getProject() : null;
    } else {
      // Any null step in this chain yields an empty list, so a non-JPA unit contributes at most
      // one data source; the lambda calling psiElement.getProject only runs when psiElement is
      // non-null.
      assignedDataSources = Optional.ofNullable(psiElement)
        .map(PsiElement::getContainingFile)
        .map(file -> OrmUtil.INSTANCE.getOrmUnitForPsiFile(ormFramework, file))
        .map(it -> it.getDefaultDataSourceId())
        .map(it -> DbPsiFacade.getInstance(psiElement.getProject()).findDataSource(it))
        .map(List::of)
        .orElse(List.of());
      project = psiElement != null ? psiElement.getProject() : null;
    }
    // The full connection list is read from the project found above; without one it stays empty,
    // which always leads to the "create" setup fix.
    List<DbDataSource> allConnections = project != null
                                        ? DbPsiFacade.getInstance(project).getDataSources()
                                        : Collections.emptyList();
    // E.g. all=0 offers the fix (create), and all=3 with assigned=1 offers it (3>1 and 3>1). all=1
    // with assigned=0 does not, since neither size exceeds 1, and all=2 with assigned=2 does not
    // either.
    if (allConnections.isEmpty() || 
        allConnections.size() > assignedDataSources.size() && (assignedDataSources.size() > 1 || allConnections.size() > 1)) {
      quickFixes.add(new SetupDataSourcesQuickFix(ormFramework,allConnections, assignedDataSources));
    }
    // Only data sources that resolve to a LocalDataSource and can be connected to in this project
    // get a refresh fix.
    for (DbDataSource dataSource : assignedDataSources) {
      LocalDataSource localDataSource = DbImplUtilCore.getMaybeLocalDataSource(dataSource);
      if (localDataSource != null && DbImplUtilCore.canConnectTo(localDataSource, project)) {
        quickFixes.add(new RefreshDataSourceQuickFix(localDataSource));
      }
    }
    return quickFixes.toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  /**
   * GENERIC_ERROR when the class maps to an ORM entity that has an associated data store;
   * otherwise, including when no entity is found, LIKE_UNUSED_SYMBOL.
   */
  private static ProblemHighlightType suggestHighlightingType(UClass uClass) {
    return Optional.ofNullable(OrmUtil.INSTANCE.getOrmEntityForPsiClass(JpaOrmFramework.INSTANCE, uClass.getJavaPsi()))
      .map(it -> OrmUtil.INSTANCE.getAssociatedDataStore(it))
      .map(it -> ProblemHighlightType.GENERIC_ERROR)
      .orElse(ProblemHighlightType.LIKE_UNUSED_SYMBOL);
  }

  /**
   * Offers to create a data source when the project has none, and otherwise to reassign or edit
   * the unit's data source.
   */
  private static class SetupDataSourcesQuickFix implements LocalQuickFix, Iconable {

    private final OrmFramework ormFramework;
    /**
     * Both flags are captured from the collections at construction and are not re-read when the
     * fix is applied.
     */
    private final boolean hasDatasource;
    private final boolean assignedDatasource;

    private SetupDataSourcesQuickFix(OrmFramework ormFramework, Collection<DbDataSource> availableDataSources, Collection<DbDataSource> assignedDataSources) {
      this.ormFramework = ormFramework;
      hasDatasource = !availableDataSources.isEmpty();
      assignedDatasource = !assignedDataSources.isEmpty();
    }

    /**
     * No project data sources gives "create"; some, with one assigned to the unit, gives
     * "reassign"; some, with none assigned, gives "edit".
     */
    @Override
    public @NotNull String getName() {
      if (!hasDatasource) {
        return JpaHighlightingMessages.message("fix.create.datasource.name");
      }
      else if (assignedDatasource) {
        return JpaHighlightingMessages.message("fix.reassign.unit.datasource.name");
      }
      else {
        return JpaHighlightingMessages.message("fix.edit.unit.datasource.name");
      }
    }

    @Override
    public @NotNull String getFamilyName() {
      // The family name follows the state-dependent name, so fixes built in different states form
      // different families.
      return getName();
    }

    @Override
    public boolean startInWriteAction() {
      // applyFix opens dialogs and an import service, so it runs outside a write action.
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement psiElement = descriptor.getPsiElement();
      if (!hasDatasource) {
        // Without a valid element and its module there is nowhere to create or import a data
        // source, so the fix does nothing.
        Module module = psiElement != null && psiElement.isValid() ? ModuleUtilCore.findModuleForPsiElement(psiElement) : null;
        if (module == null) return;
        JpaImportDatasourceService service = project.getService(JpaImportDatasourceService.class);
        service.createOrImportDatasource(
          module, it -> {
            // The callback receives the added data sources; when none were added it changes
            // nothing, and it always returns an empty string.
            List<DbDataSource> addedDs = (List)it;
            if (addedDs.isEmpty()) return "";
            // Only the first added data source is used as the new default.
            var newDs = addedDs.get(0);
            // The new data source id is set as default only when the target class's ORM unit is
            // modifiable; otherwise it is just added to the project.
            Optional.ofNullable(ORMReferencesUtil.getTargetClass(psiElement))
              .map(psiClass -> OrmUtil.INSTANCE.getOrmUnitForPsiClass(ormFramework, psiClass))
              .filter(unit -> unit instanceof OrmModifiableUnit)
              .ifPresent(unit -> ((OrmModifiableUnit)unit).setDefaultDataSourceId(newDs.getUniqueId()));
            return "";
          });
      } else {
        if (ormFramework == JpaOrmFramework.INSTANCE) {
          // Only the first persistence facet found for the element is edited; with none, the fix
          // ends silently.
          PersistenceFacet facet =
            PersistenceHelper.getHelper().getSharedModelBrowser().queryPersistenceFacets(psiElement).findFirst();
          if (facet == null) return;
          facet = JpaConfigurationModel.createModifiablePersistenceFacet(facet);
          // The mapping dialog works on the modifiable facet, and its boolean result decides which
          // outcome is recorded.
          boolean assigned = AssignDataSourcesAction.showUnitDataSourceMappingDialog(facet);
          JpaEventsCollector.setupFixFinished(project, assigned ? SetupDatasourceResult.ASSIGN_DATASOURCE : SetupDatasourceResult.CANCEL);
        } else {
          Optional.ofNullable(psiElement.getContainingFile())
            .map(file -> OrmUtil.INSTANCE.getOrmUnitForPsiFile(ormFramework, file))
            .ifPresent(unit -> {
              String oldDataSourceId = unit.getDefaultDataSourceId();
              // The provider and unit are cast to their modifiable types so modifyUnit can open
              // the unit settings with the connection field focused.
              OrmModifiableUnitsProvider unitsProvider = (OrmModifiableUnitsProvider)OrmUnitsProvider.Companion.getForFramework(ormFramework);
              unitsProvider.modifyUnit(((OrmModifiableUnit)unit), OrmUnitSettingsDialog.FOCUSED_COMPONENT.CONNECTION, () -> {
                // The outcome is judged by whether the default data source id changed;
                // Objects.equals treats two null ids as unchanged, which counts as a cancel.
                boolean assigned = !Objects.equals(unit.getDefaultDataSourceId(), oldDataSourceId);
                JpaEventsCollector.setupFixFinished(project, assigned ? SetupDatasourceResult.ASSIGN_DATASOURCE : SetupDatasourceResult.CANCEL);
                return assigned;
              });
            });
        }
      }
    }

    @Override
    public Icon getIcon(int flags) {
      // The add icon matches the "create" name; both other states show the database icon.
      if (!hasDatasource) {
        return AllIcons.General.Add;
      }
      else {
        return DatabaseIcons.Dbms;
      }
    }

  }

  /**
   * Starts a fresh introspection of one local data source so its schema information is reloaded.
   */
  public static class RefreshDataSourceQuickFix implements LocalQuickFix, Iconable {

    private final LocalDataSource myDataSource;

    public RefreshDataSourceQuickFix(LocalDataSource dataSource) {
      myDataSource = dataSource;
    }

    @Override
    public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
      // The refresh changes no source text, so the preview is empty.
      return IntentionPreviewInfo.EMPTY;
    }

    @Override
    public @NotNull String getName() {
      return JpaHighlightingMessages.message("fix.refresh.datasource.name", myDataSource.getName());
    }

    @Override
    public @NotNull String getFamilyName() {
      return JpaHighlightingMessages.message("fix.refresh.datasource.family.name");
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The task is keyed by the data source's unique id and runs asynchronously, so applyFix
      // returns before introspection finishes.
      IndefiniteIntrospectionTask task = IntrospectionTasks.prepareGeneralTask(myDataSource.getUniqueId());
      RunIntrospection.runAsyncIntrospection(project, myDataSource, task);
    }

    @Override
    public Icon getIcon(int flags) {
      return AllIcons.Actions.Refresh;
    }
  }
}
