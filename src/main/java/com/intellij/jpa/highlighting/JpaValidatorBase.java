/*
 * A compile-time validator that runs persistence inspections over modules whose persistence facets
 * pass the subclass filter acceptsFacet and have at least one persistence unit. processScopeFacets
 * is the shared walk over the affected modules and their facets, including dependencies. The other
 * methods reuse it to decide whether the validator applies and which tool classes run. It also
 * decides which files are processed: Java files of qualifying modules, plus descriptor and mapping
 * files. getDependencies maps a plain Java file to the persistence XML files whose changes should
 * trigger it again.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.util.InspectionValidator;
import com.intellij.openapi.compiler.util.InspectionValidatorUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JpaValidatorBase extends InspectionValidator {

  public JpaValidatorBase(@NonNls String errorsFilterConfigName, @Nls String inspectionToolShortName) {
    super(errorsFilterConfigName, inspectionToolShortName, JpaMessages.message("progress.validating.persistence.model.text"));
  }

  /**
   * Subclass hook choosing which persistence facets this validator covers; every walk below
   * consults it.
   */
  protected abstract boolean acceptsFacet(PersistenceFacet facet);

  @Override
  public boolean isAvailableOnScope(@NotNull final CompileScope scope) {
    // The processor stops at the first qualifying facet, which makes processScopeFacets return
    // false; so the validator is available exactly when some facet qualifies. An empty module
    // array yields true from the walk and thus unavailable.
    return !processScopeFacets(scope.getAffectedModules(), (module, facet) -> false);
  }

  /**
   * Calls facetProcessor for each qualifying facet and returns false as soon as it returns false,
   * true otherwise. The units are read inside a blocking read action. The same facet may be
   * visited once per module that depends on it, so callers collect into sets.
   */
  private boolean processScopeFacets(final Module[] modules, final PairProcessor<? super Module, ? super PersistenceFacet> facetProcessor) {
    for (Module module : modules) {
      for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
        if (acceptsFacet(facet) && !ReadAction.computeBlocking(() -> facet.getPersistenceUnits().isEmpty())) {
          if (!facetProcessor.process(module, facet)) return false;
        }
      }
    }
    return true;
  }

  @Override
  public Collection<VirtualFile> getFilesToProcess(final Project project, final CompileContext context) {
    final Set<Module> enabledModules = new HashSet<>();
    final Set<PersistenceFacet> enabledFacets = new HashSet<>();
    // The module recorded is the scope module being walked, not necessarily the facet's own
    // module, so a module only depending on a facet still gets its Java files validated.
    processScopeFacets(context.getCompileScope().getAffectedModules(), (module, facet) -> {
      enabledFacets.add(facet);
      enabledModules.add(module);
      return true;
    });
    ArrayList<VirtualFile> result = new ArrayList<>();

    // Java files are kept only when their module is among the enabled ones; files with no module
    // are skipped.
    VirtualFile[] files = context.getCompileScope().getFiles(JavaFileType.INSTANCE, true);

    for (VirtualFile file : files) {
      final Module module = context.getModuleByFile(file);
      if (module != null && enabledModules.contains(module)) {
        result.add(file);
      }
    }

    Set<VirtualFile> descriptors = new HashSet<>();
    for (PersistenceFacet facet : enabledFacets) {
      for (ConfigFile descriptor : facet.getDescriptors()) {
        InspectionValidatorUtil.addDescriptor(descriptors, descriptor);
      }

      for (PersistencePackage pack : facet.getPersistenceUnits()) {
        // Mapping XML files referenced by each persistence unit join the descriptor set;
        // unresolved mapping references give null and are skipped.
        for (GenericValue<PersistenceMappings> value : pack.getModelHelper().getMappingFiles(PersistenceMappings.class)) {
          PersistenceMappings domElement = value.getValue();
          if (domElement != null) {
            InspectionValidatorUtil.addFile(descriptors, domElement.getContainingFile());
          }
        }
      }
    }
    // The descriptor set goes through expandCompileScopeIfNeeded, and whatever it returns is
    // appended after the Java files.
    result.addAll(InspectionValidatorUtil.expandCompileScopeIfNeeded(descriptors, context));
    return result;
  }

  @Override
  public @NotNull Collection<PsiElement> getDependencies(final PsiFile psiFile) {
    // Only plain Java files in a module have dependencies; anything else gets an empty list.
    if (JamCommonUtil.isPlainJavaFile(psiFile)) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
      if (module != null) {
        return ReadAction.computeBlocking(() -> {
          final ArrayList<PsiElement> result = new ArrayList<>();
          for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
            // Unlike processScopeFacets, facets without persistence units are not excluded here;
            // they simply contribute no mapping files, but their descriptors still count.
            if (acceptsFacet(facet)) {
              for (PersistencePackage pack : facet.getPersistenceUnits()) {
                for (GenericValue<PersistenceMappings> value : pack.getModelHelper().getMappingFiles(PersistenceMappings.class)) {
                  PersistenceMappings domElement = value.getValue();
                  // The instanceof test also filters out null values from unresolved mapping
                  // references.
                  if (domElement instanceof DomElement) {
                    ContainerUtil.addIfNotNull(result, domElement.getContainingFile());
                  }
                }
              }
              for (ConfigFile descriptor : facet.getDescriptors()) {
                ContainerUtil.addIfNotNull(result, descriptor.getPsiFile());
              }
            }
          }
          return result;
        });
      }
    }

    return Collections.emptyList();
  }

  @Override
  public Class<? extends LocalInspectionTool> @NotNull [] getInspectionToolClasses(CompileContext context) {
    // Tool classes from all qualifying facets are merged into a set, so a class listed by several
    // facets runs once.
    final Set<Class> classes = new HashSet<>();
    processScopeFacets(context.getCompileScope().getAffectedModules(), (module, facet) -> {
      ContainerUtil.addAll(classes, facet.getInspectionToolClasses());
      return true;
    });
    for (Iterator<Class> iterator = classes.iterator(); iterator.hasNext(); ) {
      final Class aClass = iterator.next();
      final String className = aClass.getSimpleName();
      // These two inspections are dropped by simple class name only, so any class with one of
      // these names is removed whatever its package.
      if ("JpaQueryApiInspection".equals(className) || "CriteriaApiResolveInspection".equals(className)) {
        iterator.remove();
      }
    }

    return classes.toArray(new Class[0]);
  }
}
