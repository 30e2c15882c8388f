/*
 * Describes how to launch the remote JPA console process for one persistence unit: which JDK, main
 * class, classpath and JVM parameters. collectClassPath fails early when the unit or facet cannot
 * be resolved. Otherwise it appends utility and JDBC console jars, the server jar, console
 * extension jars, JDBC drivers of the data source associated with the unit, and the module's
 * classes with dependencies. tuneParams creates a new per-launch directory for generated
 * persistence configuration, puts it first on the classpath and passes it as a system property,
 * with a separate layout for EclipseLink. The static helpers take explicit arguments, so they work
 * without an instance of this context.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.run.ConsoleRunContextParametersTuner;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore;
import com.intellij.jpa.jpb.model.util.OrmUtil;
import com.intellij.jpa.orm.model.JpaOrmUnit;
import com.intellij.jpa.providers.EclipseLinkProvider;
import com.intellij.jpa.remote.JpaConsoleClasspathExtender;
import com.intellij.jpa.remote.JpaConsoleCommon;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PathsList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  public static final String MAIN_CLASS = "com.intellij.jpa.console.RemoteJpaServer";

  private final PersistencePackagePointer myUnitFile;

  JpaConsoleRunContext(final PersistencePackagePointer unitFile) {
    myUnitFile = unitFile;
  }

  /**
   * Groovy is requested when there is no module or when indexes are unavailable in dumb mode,
   * since the class search cannot run then. Otherwise it is requested only when GroovyShell is not
   * already in the module runtime scope.
   */
  public static boolean shouldAddGroovy(@Nullable Module module) {
    if (module == null) return true;
    if (DumbService.isDumb(module.getProject())) return true;
    return JavaPsiFacade.getInstance(module.getProject()).findClass("groovy.lang.GroovyShell", GlobalSearchScope.moduleRuntimeScope(module, false)) == null;
  }

  public static void addDataSourceJarsToClassPath(@NotNull PathsList cp, @NotNull PersistencePackage unit, @NotNull PersistenceFacet facet) {
    // The associated data store is resolved under a blocking read action. A facet without a module
    // yields null, and then nothing is added.
    AbstractRdbmsStore dataSource = ReadAction.computeBlocking(() -> {
      final JpaOrmUnit ormUnit = new JpaOrmUnit(facet, unit);
      if (facet.getModule() == null) return null;
      return OrmUtil.INSTANCE.getAssociatedDataStore(facet.getModule().getProject(), ormUnit);
    });
    if (dataSource == null) return;
    Project project = facet.getModule().getProject();
    // The store id is mapped to a configured LocalDataSource; when none matches, no drivers are
    // added.
    LocalDataSource localDataSource = DbSrcUtilsCore.findDataSource(project, dataSource.getId());
    if (localDataSource == null) return;
    JdbcConsoleRunContext.addJdbcDrivers(cp, localDataSource, project, true);
  }

  public static @Nullable LocalDataSource getDataSource(@NotNull PersistencePackagePointer unitFile) {
    PersistencePackage unit = unitFile.findElement();
    if (unit == null) return null;
    PersistenceFacet facet = unitFile.getPersistenceFacet();
    return getDataSource(unit, facet, unitFile.getProject());
  }

  public static @Nullable LocalDataSource getDataSource(@NotNull PersistencePackage unit, final PersistenceFacet facet, Project project) {
    // A missing facet or disposed module returns null before any read action is started.
    if (facet == null || facet.getModule().isDisposed()) return null;
    AbstractRdbmsStore dataSource = ReadAction.computeBlocking(() -> {
      final JpaOrmUnit ormUnit = new JpaOrmUnit(facet, unit);
      return OrmUtil.INSTANCE.getAssociatedDataStore(project, ormUnit);
    });
    if (dataSource == null) return null;

    return DbSrcUtilsCore.findDataSource(facet.getModule().getProject(), dataSource.getId());
  }

  public static void addModuleClassPath(@NotNull PathsList cp, final @Nullable Module module) {
    if (module == null) return;
    // Adds class roots of the module and, recursively, of its dependencies, leaving out the SDK,
    // which the process gets through getSdk instead.
    OrderEnumerator.orderEntries(module).withoutSdk().recursively().classes().collectPaths(cp);
  }

  public static void addConsoleExtensionJars(@NotNull PathsList cp, @NotNull Module module, boolean addGroovy) {
    // getServiceIfCreated does not instantiate the service, so when no one has created the
    // extender, no extension jars are added.
    final JpaConsoleClasspathExtender extender = module.getProject().getServiceIfCreated(JpaConsoleClasspathExtender.class);
    if (extender != null) {
      extender.collectClassPath(cp::add, addGroovy);
    }
  }

  public static @Nullable Sdk getSdk(@NotNull PersistencePackagePointer unitFile) {
    PersistenceFacet facet = unitFile.getPersistenceFacet();
    Module module = facet == null ? null : facet.getModule();
    if (module == null || module.isDisposed()) {
      return null;
    }
    Project project = module.getProject();
    Sdk projectSdk = ProjectRootManager.getInstance(project).getProjectSdk();
    Sdk moduleSdk = ModuleRootManager.getInstance(module).getSdk();
    VirtualFile moduleSdkDir = moduleSdk == null ? null : moduleSdk.getHomeDirectory();
    // The module SDK wins only while its home directory exists and is valid. For example, a module
    // SDK whose home was deleted falls back to the project SDK.
    Sdk sdk = moduleSdkDir != null && moduleSdkDir.isValid() ? moduleSdk : projectSdk;
    final JavaSdkVersion version = sdk != null ? JavaSdk.getInstance().getVersion(sdk) : null;
    // An SDK of unknown version or older than 1.7 is rejected, and null is returned.
    if (version == null || !version.isAtLeast(JavaSdkVersion.JDK_1_7)) return null;
    return sdk;
  }

  @Override
  public @Nullable Sdk getSdk() {
    return getSdk(myUnitFile);
  }

  @Override
  public String getMainClassName() {
    return MAIN_CLASS;
  }

  @Override
  public void collectClassPath(final PathsList cp) throws ExecutionException {
    final PersistencePackage unit = myUnitFile.findElement();
    if (unit == null) throw new ExecutionException(JpaMessages.message("jpa.console.unit.not.found"));
    final PersistenceFacet facet = myUnitFile.getPersistenceFacet();
    if (facet == null || facet.getModule().isDisposed()) throw new ExecutionException(JpaMessages.message("jpa.console.facet.not.found"));

    final Module module = facet.getModule();
    // The Groovy decision is made once and handed to the console extensions.
    final boolean addGroovy = shouldAddGroovy(module);
    JdbcConsoleRunContext.addUtilJars(cp, false);
    JdbcConsoleRunContext.addJdbcConsoleJars(cp);
    // The jar is looked up by getMainClassName(), so a subclass that overrides it gets the jar of
    // its own server class here.
    JdbcConsoleRunContext.addClassJar(cp, JpaEngine.class, getMainClassName());
    JdbcConsoleRunContext.addClassJar(cp, JpaEngine.class, JpaConsoleCommon.class.getName());
    addConsoleExtensionJars(cp, module, addGroovy);
    // Data source drivers are appended before the module classpath, so they come earlier in lookup
    // order than the module's own libraries.
    addDataSourceJarsToClassPath(cp, unit, facet);
    addModuleClassPath(cp, module);
  }

  @Override
  public void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) {
    final Path genPath = JpaEngineBase.getTempDirectory(project);
    final JpaImplementationProvider provider = ReadAction.computeBlocking(() -> {
      PersistencePackage unit = myUnitFile.findElement();
      return JpaUtil.findJpaProvider(myUnitFile.getPersistenceFacet(), unit, true);
    });

    // The name is the module name with spaces turned into underscores, then "-PU-" and the current
    // time in milliseconds. For example, module "my app" at time 1000 gives "my_app-PU-1000", so
    // each launch gets a new directory.
    final String path = myUnitFile.getModuleName().replace(' ', '_') + "-PU-" + System.currentTimeMillis();
    final Path tempPURoot;
    // For EclipseLink the root is tmp/my_app-PU-1000/gen. The property becomes
    // "gen/META-INF/persistence.xml", and tmp/my_app-PU-1000 is put first on the classpath, so
    // that relative path resolves against it.
    if (provider instanceof EclipseLinkProvider) {
      tempPURoot = genPath.resolve(path).resolve("gen");
      params.getVMParametersList().add("-Declipselink.persistencexml=" + tempPURoot.getFileName().toString() + "/META-INF/persistence.xml");
      params.getClassPath().addFirst(tempPURoot.getParent().toString());
    }
    else {
      // Other providers use the per-launch directory itself as the root, added first to the
      // classpath so its files precede all other entries.
      tempPURoot = genPath.resolve(path);
      params.getClassPath().addFirst(tempPURoot.toString());
    }
    try {
      // The directory must exist before launch; an IOException becomes unchecked because
      // tuneParams declares no checked exception.
      Files.createDirectories(tempPURoot);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    // Unlike the EclipseLink property, this passes the full root path, and it is set for every
    // provider.
    params.getVMParametersList().add("-Dcom.jetbrains.jpa.root=" + tempPURoot);
    LocalDataSource dataSource = ReadAction.computeBlocking(() -> getDataSource(myUnitFile));
    // Without a data source the tuners are skipped, but the directory, classpath entry and
    // properties above are already in place.
    if (dataSource == null) return;
    // Each registered tuner may further adjust the JVM parameters for this data source, in
    // extension order.
    for (ConsoleRunContextParametersTuner parametersTuner : PARAMETERS_TUNERS.getExtensions()) {
      parametersTuner.tuneParams(project, dataSource, params);
    }
  }
}
