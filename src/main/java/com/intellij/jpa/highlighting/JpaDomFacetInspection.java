/*
 * Checks that a persistence.xml DOM file is registered as a persistence descriptor in some JPA
 * configuration reachable from its module, and warns on the whole file when it is not.
 * checkFileElement gathers configurations from the module and the modules that depend on it
 * through findConfigurations. It attaches one of two quick fixes, depending on whether any
 * configuration exists at all. Both quick fixes share AddToFacetConfigurationFix.doFix: it either
 * registers the file directly or lets the user pick a module or facet from a popup. It then drops
 * the DOM annotation cache and restarts the daemon, so the warning is recomputed.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.highlighting.BasicDomElementsInspection;
import com.intellij.util.xml.highlighting.DomElementAnnotationHolder;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JpaDomFacetInspection extends BasicDomElementsInspection<Persistence> {
  public JpaDomFacetInspection() {
    super(Persistence.class);
  }

  @Override
  public void checkFileElement(@NotNull DomFileElement<Persistence> domFileElement, @NotNull final DomElementAnnotationHolder holder) {
    // A file outside any module cannot belong to a facet, so nothing is reported.
    final Module elementModule = domFileElement.getModule();
    if (elementModule == null) return;
    VirtualFile virtualFile = domFileElement.getFile().getVirtualFile();
    assert virtualFile != null;
    boolean found = false;
    // An empty module array means there is nowhere to register the file, so no warning is raised.
    Module[] modulesToLookAt = JamCommonUtil.getAllDependentModules(elementModule);
    if (modulesToLookAt.length == 0) return;

    final List<JpaModuleConfiguration> facets = findConfigurations(modulesToLookAt);
    // The loop never breaks early; a single matching persistence.xml descriptor in any
    // configuration is enough to suppress the warning.
    for (JpaModuleConfiguration facet : facets) {
      for (ConfigFile configFile : facet.getDescriptors()) {
        // Only descriptors whose metadata is the persistence.xml metadata object, compared by
        // identity, count as a match, and their file must equal this one.
        if (JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA == configFile.getMetaData()) {
          if (virtualFile.equals(configFile.getVirtualFile())) {
            found = true;
          }
        }
      }
    }

    // With no configuration anywhere, AddFacetFix is offered because a facet has to be created
    // first; otherwise the file is only missing from existing configurations.
    if (facets.isEmpty()) {
      holder.createProblem(domFileElement, HighlightSeverity.WARNING, JpaMessages.message("warning.cfg.xml.not.in.any.facet"),
                           createAddFacetQuickFix(modulesToLookAt));
    }
    else if (!found) {
      holder.createProblem(domFileElement, HighlightSeverity.WARNING, JpaMessages.message("warning.cfg.xml.not.in.any.facet"),
                           new AddToFacetConfigurationFix(modulesToLookAt));
    }
  }

  /**
   * For each module, its JPA facets are used if it has any; otherwise its module-level
   * configuration is used, but only when it already lists descriptors. Modules with neither
   * contribute nothing, so an empty result means no candidate configuration at all.
   */
  private static List<JpaModuleConfiguration> findConfigurations(Module[] modulesToLookAt) {
    return Arrays.stream(modulesToLookAt).flatMap(module -> {
      Collection<JpaFacet> jpaFacets = FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID);
      if (!jpaFacets.isEmpty()) {
        return jpaFacets.stream();
      }
      else {
        JpaModuleConfiguration configuration = JpaConfigurationModel.getConfiguration(module);
        if (configuration != null && !configuration.getDescriptors().isEmpty()) {
          return Stream.of(configuration);
        }
        return Stream.empty();
      }
    }).toList();
  }

  public static @NotNull LocalQuickFix @NotNull [] createAddFacetQuickFix(final Module[] modules) {
    return new LocalQuickFix[]{new AddFacetFix(modules)};
  }

  /**
   * Registers the checked file as the persistence.xml descriptor of a chosen JPA facet, creating a
   * facet when the chosen target is a bare module. myModules is the dependent-module array from
   * checkFileElement.
   */
  private static class AddToFacetConfigurationFix extends IntentionAndQuickFixAction {
    private final Module[] myModules;

    AddToFacetConfigurationFix(Module[] modules) {
      myModules = modules;
    }

    @Override
    public @NotNull @IntentionName String getName() {
      return JpaMessages.message("name.fix.add.to.facet.configuration");
    }

    @Override
    public @NotNull String getFamilyName() {
      return JpaMessages.message("jpa.quickfix.family");
    }

    @Override
    public boolean startInWriteAction() { return false; }

    @Override
    public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
      // No preview is produced, since the change touches facet configuration rather than the file
      // text.
      return IntentionPreviewInfo.EMPTY;
    }

    @Override
    public void applyFix(@NotNull final Project project, final PsiFile file, @Nullable Editor editor) {
      doFix(project, file.getVirtualFile());
    }

    private void doFix(final Project project, VirtualFile file) {
      final String url = file.getUrl();
      final List<JpaFacet> facets = collectFacets(myModules);
      // With one module and at most one JPA facet there is nothing to choose: the file goes to
      // that facet, or to a new facet when the list is empty.
      if (myModules.length == 1 && (facets.isEmpty() || facets.size() == 1)) {
        doAddToFacet(myModules[0], facets.isEmpty() ? null : facets.get(0), url);
      }
      else {
        List<Object> items = new ArrayList<>();
        ContainerUtil.addAll(items, myModules);
        items.addAll(facets);
        // Modules that already own a facet are dropped, so each such module is offered only
        // through its facets. Example: modules A and B with a facet JPA in A give the items
        // "A/JPA" and "B" after sorting by getItemName.
        for (JpaFacet facet : facets) {
          items.remove(facet.getModule());
        }
        items.sort((o1, o2) -> Comparing.compare(getItemName(o1), getItemName(o2)));
        JBPopupFactory.getInstance().createPopupChooserBuilder(items)
          .setRenderer(SimpleListCellRenderer.<Object>create((label, value, index) -> {
            label.setIcon(value instanceof Module ? ModuleType.get((Module)value).getIcon() : ((Facet<?>)value).getType().getIcon());
            label.setText(getItemName(value));
          }))
          .setTitle(JpaMessages.message("popup.title.choose.module.and.facet"))
          .setMovable(true)
          .setItemChosenCallback(value -> {
            // A chosen module means a new facet is created in it; a chosen facet is used as is,
            // together with its owning module.
            final Module module = value instanceof Module ? (Module)value : ((Facet<?>)value).getModule();
            final JpaFacet facet = value instanceof Module ? null : (JpaFacet)value;
            doAddToFacet(module, facet, url);
          })
          .setNamerForFiltering(o -> getItemName(o))
          .createPopup().showCenteredInCurrentWindow(project);
      }
    }

    private static List<JpaFacet> collectFacets(final Module[] modulesToLookAt) {
      // Concatenates the JPA facets of every module in array order; it is empty when no module has
      // one.
      return ContainerUtil.concat(modulesToLookAt, module -> FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID));
    }

    private static @NlsSafe String getItemName(Object value) {
      // Items are only Modules or Facets; a facet is shown as "module/facet" so that facets with
      // the same name in different modules stay distinct.
      return value instanceof Module ? ((Module)value).getName() : ((Facet<?>)value).getModule().getName() + "/" + ((Facet<?>)value).getName();
    }

    private void doAddToFacet(@NotNull final Module module, final @Nullable JpaFacet facet, final String url) {
      WriteCommandAction.writeCommandAction(module.getProject()).withName(getName()).run(() -> {
        // When no facet is given, one is added with the facet type's default name before the
        // descriptor is set.
        JpaFacet jpaFacet = facet != null ? facet : FacetManager.getInstance(module)
          .addFacet(JpaFacetType.getInstance(), JpaFacetType.getInstance().getDefaultFacetName(), null);
        // The persistence.xml descriptor entry is set to the file URL captured before the popup
        // was shown.
        jpaFacet.getConfiguration().getDescriptorsConfiguration()
          .replaceConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, url);
      });
      // The cached DOM annotations and the running highlighting pass are both discarded, so
      // checkFileElement runs again and sees the new registration.
      DomElementAnnotationsManager.getInstance(module.getProject()).dropAnnotationsCache();
      DaemonCodeAnalyzer.getInstance(module.getProject()).restart(this);
    }
  }

  /**
   * Behaves exactly like AddToFacetConfigurationFix and only changes the displayed name. It is
   * used when no configuration exists, so collectFacets finds no JPA facet and doAddToFacet always
   * creates one.
   */
  private static class AddFacetFix extends AddToFacetConfigurationFix {
    AddFacetFix(Module[] modules) {
      super(modules);
    }

    @Override
    public @NotNull String getName() {
      return JpaMessages.message("name.fix.create.facet.and.add.to.facet.configuration");
    }
  }
}
