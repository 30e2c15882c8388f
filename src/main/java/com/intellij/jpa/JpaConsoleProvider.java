/*
 * Offers runners that open JPA query consoles, either for a persistence unit chosen in a data
 * context or for a QL query found at a PSI element: a QL file itself, or QL injected into a string
 * in UAST-covered code or in plain XML. The element path finds the QL file and turns it into a
 * script model. It then collects the persistence units that qualify, and returns one query runner
 * followed by runners for consoles already open on each of those units. Runners can offer
 * sub-runners built from application run configurations that have VM parameters, so a console can
 * copy their VM parameters and environment. Each launch goes through a datasource callback and a
 * canRunPersistenceConsole check before a console is built and shown.
 */
package com.intellij.jpa;

import com.intellij.database.intentions.RunQueryInConsoleIntentionAction;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtilCore;
import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.RunManager;
import com.intellij.execution.application.ApplicationConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.presentation.VirtualFilePresentation;
import com.intellij.jam.JavaJamBundle;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.javaee.JavaeeIcons;
import com.intellij.jpa.engine.EelJpaHelperKt;
import com.intellij.jpa.engine.JpaConsole;
import com.intellij.jpa.engine.JpaConsoleBase;
import com.intellij.jpa.engine.QlScriptModel;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.util.JpaConsoleUtil;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkType;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.uast.UastMetaLanguage;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.expressions.UInjectionHost;

public class JpaConsoleProvider extends PersistenceConsoleProvider {
  /**
   * A unit qualifies only when its model helper reports no additional mapping. Every path that
   * produces runners filters units through this check.
   */
  public static boolean canOpenConsoleInSeparatedProcess(PersistencePackage unit) {
    return unit.getModelHelper().getAdditionalMapping() == null;
  }

  public boolean hasRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    // All three context values must be present, the unit valid and qualifying, the facet must
    // define a QL language, and the module must pass isAvailable.
    return project != null && facet != null && unit != null && unit.isValid() &&
           canOpenConsoleInSeparatedProcess(unit)
           && facet.getQlLanguage() != null && isAvailable(facet.getModule());
  }

  @Override
  public boolean hasRunners(@NotNull PsiElement element, @Nullable Editor editor) {
    // Cheaper than getRunners for an element: it needs only a module and a reachable QL file, and
    // collects no units and builds no script model.
    PsiFile file = element.getContainingFile();
    if (!isSuitableFileType(element, file)) return false;
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    // A LightVirtualFile has no on-disk location to resolve a module from, so the module stored
    // under KEY_MODULE in the file's user data is used instead.
    if (module == null && file.getVirtualFile() instanceof LightVirtualFile) {
      module = file.getUserData(ModuleUtilCore.KEY_MODULE);
    }
    if (module == null || !isAvailable(module)) return false;
    return findQlFile(file, element) != null;
  }

  private static boolean isSuitableFileType(@NotNull PsiElement element, PsiFile file) {
    // Accepts QL files, any language UAST covers (its string literals can host injected QL), and
    // plain XML files.
    return file instanceof QlFile
           || Language.findInstance(UastMetaLanguage.class).matchesLanguage(element.getLanguage())
           || JamCommonUtil.isPlainXmlFile(file);
  }

  @Override
  public @NotNull List<Runner> getRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    // Unlike hasRunners(DataContext), this also requires the facet to be a JpaFacet.
    boolean enable = project != null && facet instanceof JpaFacet && unit != null && unit.isValid() &&
                     canOpenConsoleInSeparatedProcess(unit)
                     && facet.getQlLanguage() != null && isAvailable(facet.getModule());
    if (!enable) return Collections.emptyList();

    // No pointer for this unit and facet means no runners at all.
    var unitFile = PersistencePackageAsVirtualFileImpl.findFile(unit, facet);
    if (unitFile == null) {
      return Collections.emptyList();
    }
    List<Runner> result = new ArrayList<>();
    // The fresh-console runner comes first. Consoles already open on the same unit follow it, with
    // a null model so that running them only brings the console forward.
    result.add(createRunner(project, unitFile));

    addDefaultRunners(result, project, unitFile, null);

    return result;
  }

  @Override
  public @NotNull List<Runner> getRunners(@NotNull PsiElement element,
                                          @Nullable Editor editor,
                                          @Nullable AnActionEvent event,
                                          @Nullable PsiElement persistentObject) {
    if (!element.isValid()) return Collections.emptyList();

    PsiFile file = element.getContainingFile();
    if (!isSuitableFileType(element, file)) return Collections.emptyList();

    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null && file.getVirtualFile() instanceof LightVirtualFile) {
      module = file.getUserData(ModuleUtilCore.KEY_MODULE);
    }
    if (module == null || !isAvailable(module)) return Collections.emptyList();

    List<PersistencePackagePointer> unitFiles = new ArrayList<>();
    // The entity is resolved in this order: a persistentObject that is a PsiClass wins. Any other
    // persistentObject maps to an empty Optional, so the class JpaConsoleUtil finds from the
    // editor is tried next. The roles of that class, or null, come last.
    PersistenceClassRole[] persistentRoles = Optional.ofNullable(persistentObject)
      .map(it -> it instanceof PsiClass psiClass ? psiClass : null)
      .or(() -> Optional.ofNullable(JpaConsoleUtil.INSTANCE.getEntityClassFromEditor(editor)))
      .map(it -> PersistenceCommonUtil.getPersistenceRoles(it))
      .orElse(null);
    // With roles, only units that map the entity are offered. With no entity or no roles, every
    // qualifying unit of every persistence facet visible from the module is offered, dependencies
    // included.
    if (persistentRoles != null && persistentRoles.length > 0) {
      for (PersistenceClassRole role : persistentRoles) {
        // These are the same filters as on the data-context path: the facet needs a QL language
        // and the unit must qualify.
        if (role.getFacet().getQlLanguage() == null || !canOpenConsoleInSeparatedProcess(role.getPersistenceUnit())) continue;
        ContainerUtil.addIfNotNull(unitFiles, PersistencePackageAsVirtualFileImpl.findFile(role.getPersistenceUnit(), role.getFacet()));
      }
    }
    else {
      for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
        if (facet.getQlLanguage() == null) continue;
        for (PersistencePackage unit : facet.getPersistenceUnits()) {
          if (!canOpenConsoleInSeparatedProcess(unit)) continue;
          ContainerUtil.addIfNotNull(unitFiles, PersistencePackageAsVirtualFileImpl.findFile(unit, facet));
        }
      }
    }
    if (unitFiles.isEmpty()) return Collections.emptyList();

    QlFile qlFile = findQlFile(file, element);
    // An injected query is parsed again from its unescaped text; see createScriptModel.
    QlScriptModel model = qlFile == null ? null : createScriptModel(file, qlFile);
    // A script with no statements yields no runners even when units exist, so hasRunners(element)
    // can be true while this list is empty.
    if (model == null || model.statements().isEmpty()) return Collections.emptyList();
    List<Runner> result = new ArrayList<>();
    // One query runner covers every collected unit and picks or asks for one when run. Existing
    // consoles on each unit are appended with the same model, so the script can also run in an
    // open console.
    result.add(createQueryRunner(module, unitFiles, model, editor, event));

    for (PersistencePackagePointer unit : unitFiles) {
      addDefaultRunners(result, module.getProject(), unit, model);
    }
    return result;
  }

  protected static void addDefaultRunners(Collection<? super Runner> result, Project project, PersistencePackagePointer unit,
                                          QlScriptModel model) {
    // Consoles are matched when their target equals the unit pointer. A null model makes the
    // resulting MyConsoleRunner only show the console.
    for (JpaConsoleBase jpaConsole : JpaConsole.getActiveConsoles(project)) {
      if (jpaConsole.getTarget().equals(unit)) {
        result.add(new MyConsoleRunner(jpaConsole, model));
      }
    }
  }

  public static QlScriptModel createScriptModel(@NotNull PsiFile file, @NotNull QlFile qlFile) {
    Project project = file.getProject();
    InjectedLanguageManager languageManager = InjectedLanguageManager.getInstance(project);
    // For an injected fragment, the unescaped text is parsed into a new QL file named "a.ql" in
    // the same language. This way the statements hold the query without host-language escapes: a
    // Java literal containing \"x\" yields "x".
    if (languageManager.isInjectedFragment(qlFile)) {
      String fileText = languageManager.getUnescapedText(qlFile);
      QlFile copy = (QlFile)PsiFileFactory.getInstance(project).createFileFromText("a.ql",
                                                                                   qlFile.getLanguage(), fileText);
      return new QlScriptModel(copy);
    }
    return new QlScriptModel(qlFile);
  }

  @Nullable
  public static QlFile findQlFile(PsiFile file, PsiElement element) {
    if (file instanceof QlFile) {
      return (QlFile)file;
    }
    UInjectionHost uInjectionHost = UastUtils.findContaining(element, UInjectionHost.class);
    PsiElement injectionHost = uInjectionHost == null ? null : uInjectionHost.getPsiLanguageInjectionHost();
    if (injectionHost == null) return null;
    // ContainerUtil.getFirstItem returns null for a null or empty list, so a host without
    // injections ends in a null result rather than an exception.
    Pair<PsiElement, TextRange> elementToRange = ContainerUtil.getFirstItem(InjectedLanguageManager.getInstance(element.getProject())
                                                                              .getInjectedPsiFiles(
                                                                                uInjectionHost.getPsiLanguageInjectionHost()));
    PsiElement maybeQlFile = elementToRange == null ? null : elementToRange.getFirst();
    return maybeQlFile instanceof QlFile ? (QlFile)maybeQlFile : null;
  }

  protected boolean isAvailable(Module module) {
    // Availability depends only on whether this class name is found among the module's library
    // classes. The method is protected, so subclasses can replace the check.
    return JavaLibraryUtil.hasLibraryClass(module, "javax.persistence.EntityManager");
  }

  /**
   * Factory hooks like this and createQueryRunner let subclasses supply their own runner types.
   */
  protected @NotNull MyRunner createRunner(Project project, PersistencePackagePointer unitFile) {
    return new MyRunner(project, unitFile);
  }

  protected MyQueryRunner createQueryRunner(Module module,
                                            List<PersistencePackagePointer> unitFiles,
                                            QlScriptModel model,
                                            Editor editor,
                                            AnActionEvent event) {
    return new MyQueryRunner(module.getProject(), unitFiles, model, editor, event);
  }

  @NotNull
  private static List<RunConfiguration> getJavaRunConfigurations(@NotNull Project project) {
    List<RunConfiguration> list = new ArrayList<>();
    // Only ApplicationConfiguration instances with non-empty VM parameters are kept. Every other
    // configuration gets null and is skipped.
    for (RunConfiguration configuration : RunManager.getInstance(project).getAllConfigurationsList()) {
      String vmParameters = configuration instanceof ApplicationConfiguration ?
                            ((CommonJavaRunConfigurationParameters)configuration).getVMParameters() : null;
      if (StringUtil.isNotEmpty(vmParameters)) {
        list.add(configuration);
      }
    }
    return list;
  }

  @NotNull
  private static List<Runner> getCfgSubRunners(@NotNull Project project,
                                               @Nullable String selectedName,
                                               @NotNull Consumer<? super ConsoleRunConfiguration> consumer) {
    List<RunConfiguration> runConfigurations = getJavaRunConfigurations(project);
    if (runConfigurations.isEmpty()) return Collections.emptyList();
    ConsoleRunConfiguration noArgs = ConsoleRunConfiguration.newConfiguration(project);
    noArgs.setName("<empty>");
    // The name search runs before "<empty>" is inserted, so only real configurations can match by
    // name.
    RunConfiguration selected = ObjectUtils.notNull(ContainerUtil.find(runConfigurations, r -> r.getName().equals(selectedName)),
                                                    noArgs);
    runConfigurations.add(0, noArgs);

    // Comparing with == works because selected is either one of these list objects or noArgs
    // itself.
    return ContainerUtil.map(runConfigurations, r -> newRunner(project, r, r == selected, consumer));
  }

  @NotNull
  private static Runner newRunner(@NotNull Project project,
                                  @NotNull RunConfiguration profile,
                                  boolean isDefault,
                                  @NotNull Consumer<? super ConsoleRunConfiguration> consumer) {
    return new Runner() {
      @Override
      public String getDisplayName() {
        return profile.getName() + (isDefaultSubRunner() ? " *" : "");
      }

      @Override
      public Icon getIcon() {
        return profile.getIcon();
      }

      @Override
      public boolean isDefaultSubRunner() {
        return isDefault;
      }

      @Override
      public void run() {
        ConsoleRunConfiguration result = ConsoleRunConfiguration.newConfiguration(project);
        if (profile instanceof CommonJavaRunConfigurationParameters) {
          CommonJavaRunConfigurationParameters javaParams = (CommonJavaRunConfigurationParameters)profile;
          result.VM_PARAMETERS = javaParams.getVMParameters();
          // The environment is copied into a new map, so later edits to the console configuration
          // do not touch the source profile's map.
          result.VM_ENV = new LinkedHashMap<>(javaParams.getEnvs());
          result.setName(profile.getName());
        }
        consumer.consume(result);
      }
    };
  }

  /**
   * Opens a new console for one unit with no query; created by getRunners(DataContext).
   */
  public static class MyRunner extends Runner {

    private final Project myProject;
    private final PersistencePackagePointer myUnitFile;

    public MyRunner(Project project, PersistencePackagePointer unitFile) {
      myProject = project;
      myUnitFile = unitFile;
    }

    public Project getProject() {
      return myProject;
    }

    @Override
    public String getDisplayName() {
      return JpaMessages.message("jpa.console.provider.name");
    }

    @Override
    public Icon getIcon() {
      return JavaeeIcons.JPA_ICON;
    }

    @Override
    public void run() {
      runInner(createRunConfiguration());
    }

    protected @NotNull ConsoleRunConfiguration createRunConfiguration() {
      ConsoleRunConfiguration configuration = ConsoleRunConfiguration.newConfiguration(myProject);
      // When the project SDK is JDK 9 or 10, java.xml.bind is added as a module. Example:
      // "-Xmx512m" becomes "-Xmx512m --add-modules java.xml.bind". A blank value becomes "
      // --add-modules java.xml.bind", with a leading space.
      if (isJava9()) {
        String vmParameters = configuration.VM_PARAMETERS;
        configuration.VM_PARAMETERS = (StringUtil.isEmptyOrSpaces(vmParameters) ? "" : vmParameters) + " --add-modules java.xml.bind";
      }
      return configuration;
    }

    protected final boolean isJava9() {
      Sdk jdk = ProjectRootManager.getInstance(myProject).getProjectSdk();
      // True only when the project SDK is a Java SDK with a version of at least 9 and below 11; a
      // missing SDK gives false.
      return jdk != null &&
             jdk.getSdkType() instanceof JavaSdkType &&
             JavaSdk.getInstance().isOfVersionOrHigher(jdk, JavaSdkVersion.JDK_1_9) &&
             !JavaSdk.getInstance().isOfVersionOrHigher(jdk, JavaSdkVersion.JDK_11);
    }

    @Override
    public @NotNull List<Runner> getSubRunners() {
      // The configuration named like the unit's element name is preselected. The chosen
      // configuration goes straight to runInner.
      return getCfgSubRunners(myProject, myUnitFile.getElementName(), this::runInner);
    }

    @Override
    public String getSubRunnersTitle() {
      return JpaMessages.message("jpa.console.vm.and.env.configuration");
    }

    protected void runInner(@NotNull ConsoleRunConfiguration configuration) {
      // The console is only built inside this callback. A null target, or a failed
      // canRunPersistenceConsole check, ends the launch without a console.
      JpaConsoleUtils.suggestCreateOrAssignDatasourceIfNeeded(myUnitFile, target -> {
        if (target == null) return;
        if (!EelJpaHelperKt.canRunPersistenceConsole(myProject, myUnitFile)) return;
        JpaConsole console = JpaConsole.newConsole(target.getPersistencePackage())
          .withRunConfiguration(configuration).build();
        console.showConsole(true);
      });
    }
  }

  /**
   * Runs a script model's statements in a new console for one of several units; each unit is also
   * offered as a sub-runner.
   */
  public static class MyQueryRunner extends Runner {

    private final Project myProject;
    private final @Unmodifiable List<? extends PersistencePackagePointer> myUnits;
    private final QlScriptModel myModel;
    private final AnActionEvent myEvent;
    private final Editor myEditor;

    public MyQueryRunner(Project project,
                         @Unmodifiable List<? extends PersistencePackagePointer> units,
                         QlScriptModel model,
                         Editor editor,
                         AnActionEvent event) {
      myProject = project;
      myUnits = units;
      myModel = model;
      myEditor = editor;
      myEvent = event;
    }

    @Override
    public String getDisplayName() {
      return JpaMessages.message("jpa.console.provider.name");
    }

    @Override
    public Icon getIcon() {
      return JavaeeIcons.JPA_ICON;
    }

    public Project getProject() {
      return myProject;
    }

    @Override
    @Nullable
    public String getSubRunnersTitle() {
      return JpaMessages.message("jpa.console.persistence.units.text");
    }

    @Override
    public @NotNull @Unmodifiable List<Runner> getSubRunners() {
      // Units are sorted by presentable URL so the menu order does not depend on collection order.
      // Each entry shows module name, a slash, then the unit name or a placeholder for an unnamed
      // unit.
      List<? extends PersistencePackagePointer> sorted = ContainerUtil
        .sorted(myUnits, Comparator.comparing(PersistencePackagePointer::getPresentableUrl));
      return ContainerUtil.map(sorted, unit -> new Runner() {
        @Override
        public String getDisplayName() {
          PersistenceFacet facet = unit.getPersistenceFacet();
          String unitName = unit.getElementName();
          return facet.getModule().getName() + "/" +
                 (StringUtil.isNotEmpty(unitName) ? unitName : JavaJamBundle.message("unnamed.element.presentable.name"));
        }

        @Override
        public Icon getIcon() {
          // The icon falls back from the facet icon, to the file icon when the pointer is a
          // VirtualFile, to the JPA facet type icon.
          PersistenceFacet persistenceFacet = unit.getPersistenceFacet();
          if (persistenceFacet != null) return persistenceFacet.getIcon();
          if (unit instanceof VirtualFile vf) return VirtualFilePresentation.getIcon(vf);
          return JpaFacetType.getInstance().getIcon();
        }

        @Override
        public String getSubRunnersTitle() {
          return JpaMessages.message("jpa.console.vm.env.configuration.text");
        }

        @Override
        public @NotNull List<Runner> getSubRunners() {
          // Each unit has its own configuration sub-menu, preselected by the unit's element name.
          return getCfgSubRunners(myProject, unit.getElementName(), configuration -> {
            runInner(unit, configuration, myModel);
          });
        }

        @Override
        public void run() {
          runInner(unit, ConsoleRunConfiguration.newConfiguration(myProject), myModel);
        }
      });
    }

    @Override
    public void run() {
      // A single unit runs directly with a default configuration, and no chooser is shown.
      if (myUnits.size() == 1) {
        runInner(myUnits.get(0), ConsoleRunConfiguration.newConfiguration(myProject), myModel);
      }
      else {
        // With neither an event nor an editor, no chooser is used. A unit is picked as the minimum
        // of a count computed from its module's source roots, where a missing facet or module
        // counts as zero. An empty list throws, but getRunners never builds this runner with one,
        // since it returns early.
        if (myEvent == null && myEditor == null) {
          var theUnit = myUnits
            .stream()
            .min(Comparator.comparing(unit -> Optional.ofNullable(unit.getPersistenceFacet())
              .map(PersistenceFacet::getModule)
              .map(module ->
                     Arrays.stream(ModuleRootManager.getInstance(module).getSourceRoots())
                       .filter(it -> it instanceof JpsModuleSourceRootType<?> rootType && !rootType.isForTests())
                       .count()
              ).orElse(0L)))
            .orElseThrow(() -> new IllegalStateException("No persistence units found"));
          runInner(theUnit, ConsoleRunConfiguration.newConfiguration(myProject), myModel);
        }
        else {
          // Otherwise the sorted sub-runners are handed to the chooser together with the editor
          // and event.
          RunQueryInConsoleIntentionAction.Manager.chooseAndRunRunners(
            getSubRunnersTitle(), getSubRunners(), myEditor, myEvent);
        }
      }
    }

    protected void runInner(@NotNull PersistencePackagePointer unit,
                            @NotNull ConsoleRunConfiguration configuration,
                            @NotNull QlScriptModel model) {
      JpaConsoleUtils.suggestCreateOrAssignDatasourceIfNeeded(unit, target -> {
        if (target == null) return;
        if (!EelJpaHelperKt.canRunPersistenceConsole(myProject, unit)) return;
        // Only the first statement's text becomes the console's initial query, while
        // executeQueries later gets the whole model. getRunners guarantees at least one statement.
        String text = model.statements().transform(ScriptModelUtilCore.TO_QUERY).first();
        JpaConsoleBase console = createConsole(target.getPersistencePackage(), configuration, text);
        // The console is shown first, and the queries run only if beforeExecuteQueries returns
        // true.
        console.showConsole(true);
        if (console.beforeExecuteQueries(model)) {
          console.executeQueries(model);
        }
      });
    }

    protected JpaConsoleBase createConsole(@NotNull PersistencePackagePointer unit,
                                           @NotNull ConsoleRunConfiguration configuration,
                                           String query) {
      return JpaConsole.newConsole(unit).withRunConfiguration(configuration).withQuery(query).build();
    }
  }

  /**
   * Wraps a console that is already open, so isAlreadyRunning is always true. With a null model it
   * only shows the console. Otherwise it executes the model if beforeExecuteQueries allows,
   * without calling showConsole itself.
   */
  public static class MyConsoleRunner extends Runner {
    private final JpaConsoleBase myConsole;
    private final ScriptModel myModel;

    public MyConsoleRunner(@NotNull JpaConsoleBase console, @Nullable ScriptModel model) {
      myConsole = console;
      myModel = model;
    }

    @Override
    public String getDisplayName() {
      return myConsole.getTitle();
    }

    @Override
    public Icon getIcon() {
      return myConsole.getToolWindowIcon();
    }

    @Override
    public boolean isAlreadyRunning() {
      return true;
    }

    @Override
    public void run() {
      if (myModel == null) {
        myConsole.showConsole(true);
      }
      else if (myConsole.beforeExecuteQueries(myModel)) {
        myConsole.executeQueries(myModel);
      }
    }
  }
}
