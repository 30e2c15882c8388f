/*
 * Lets a database console run JPA queries against a project's persistence unit. It does this by
 * writing a generated persistence.xml, plus a copy of any neighbouring orm.xml, into the META-INF
 * folder under the persistence root reported by the connection's facade, and only then creating
 * the remote entity manager factory and entity manager. createQuery goes through
 * ensureInitialized, which rebuilds the whole connection whenever the current entity manager is
 * missing, closed or unreachable. releaseConnection and each rebuild delete the generated files
 * again. The fields myFacade, myEntityManager and myTemporaryJpaConfig are shared between these
 * steps and are set and cleared together.
 */
package com.intellij.jpa.engine;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.DataBus;
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel;
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterService;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.common.persistence.mapping.Entity;
import com.intellij.jpa.model.manipulators.JpaUnitManipulator;
import com.intellij.jpa.model.xml.persistence.Persistence;
import com.intellij.jpa.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.model.xml.persistence.PersistenceUnitTransactionType;
import com.intellij.jpa.model.xml.persistence.Property;
import com.intellij.jpa.providers.HibernateProvider;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaEngine extends JpaEngineBase {
  /**
   * Path of the generated persistence.xml; null before createTemporaryConfig succeeds and again
   * after removeTemporaryFiles has run.
   */
  private Path myTemporaryJpaConfig;
  private JpaFacade myFacade;
  /**
   * Stays null until createConnection finishes; ensureInitialized relies on the resulting
   * NullPointerException being caught to trigger the first connection.
   */
  protected RemoteEntityManager myEntityManager;

  /**
   * Only the javax.persistence name of EntityManager is looked up on the module's classpath.
   */
  public static boolean isAvailable(Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, "javax.persistence.EntityManager");
  }

  public JpaEngine(DataBus.Producing messageBus,
                   PersistencePackagePointer unitFile,
                   ConsoleRunConfiguration configuration) {
    super(messageBus, unitFile, configuration);
  }

  @Override
  protected void releaseConnection() {
    // The facade is dropped before the pooled connection is handed back, so this engine keeps no
    // reference to it; the generated files are deleted last.
    myFacade = null;
    JpaConnectionManager.getInstance(getProject()).releaseConnection(myUnitFile, myConfiguration);
    removeTemporaryFiles();
  }

  /**
   * Any exception from isOpen, including a null manager or a failed remote call, is treated like a
   * closed manager. A failure inside createConnection is not caught and reaches the caller.
   */
  private void ensureInitialized() throws Exception {
    try {
      if (!myEntityManager.isOpen()) {
        throw new IllegalStateException();
      }
    }
    catch (Exception ex) {
      // Old generated files are removed before new ones are written for the fresh connection.
      removeTemporaryFiles();
      createConnection();
    }
  }

  protected void createConnection() throws Exception {
    LocalDataSource dataSource = findDataSource(getProject(), myUnitFile);
    setRunConfigurationOptionsForDataSource(dataSource);
    myFacade = JpaConnectionManager.getInstance(getProject()).getConnection(myUnitFile, myConfiguration);
    // The configuration has to be on disk under the facade's persistence root before the factory
    // for this unit name is created below.
    createTemporaryConfig(myFacade.getPersistenceRoot(), dataSource);
    RemoteEntityManagerFactory entityManagerFactory = myFacade.createEntityManagerFactory(myUnitFile.getElementName());
    myEntityManager = entityManagerFactory.createEntityManager();
  }

  @Override
  protected RemoteQuery createQuery(String queryText) throws Exception {
    ensureInitialized();
    return myEntityManager.createQuery(queryText);
  }

  /**
   * The field is cleared first, so a second call does nothing. From the generated file the loop
   * climbs to the ancestor whose parent is the project temp directory and deletes that whole
   * subtree; for example, with temp directory T and file T/x/META-INF/persistence.xml, it stops at
   * T/x and deletes T/x.
   */
  protected void removeTemporaryFiles() {
    Path tempPropertiesFile = myTemporaryJpaConfig;
    myTemporaryJpaConfig = null;
    if (tempPropertiesFile != null) {
      Path generatedDataDirectory = getTempDirectory(getProject());
      while (tempPropertiesFile != null && !FileUtil.pathsEqual(tempPropertiesFile.getParent().toString(),generatedDataDirectory.toString())) {
        tempPropertiesFile = tempPropertiesFile.getParent();
      }
      if (tempPropertiesFile != null) {
        if (Files.exists(tempPropertiesFile)) {
          try (final Stream<Path> pathStream = Files.walk(tempPropertiesFile)) {
            // Reverse path order puts children before their parents, so files and subfolders are
            // removed before the folder that holds them; a non-empty directory could not be
            // deleted.
            pathStream.sorted(Comparator.reverseOrder())
              .forEach(it -> {
                try {
                  Files.deleteIfExists(it);
                }
                catch (IOException e) {
                  // The lambda cannot throw a checked IOException, so it is wrapped; the outer
                  // catch does the same for the walk itself.
                  throw new RuntimeException(e);
                }
              });
          }
          catch (IOException e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  /**
   * Credentials are fetched outside the read action. The work inside runs in smart mode, so PSI
   * and DOM lookups can use indexes. If the unit or facet is gone or the module is disposed,
   * nothing is written and the field stays null.
   */
  protected void createTemporaryConfig(@NotNull String unitRoot, @Nullable LocalDataSource dataSource) {
    Credentials credentials = DatabaseCredentialsAuthProvider.getCredentials(dataSource);
    myTemporaryJpaConfig = DumbService.getInstance(getProject()).runReadActionInSmartMode(() -> {
      PersistencePackage unit = myUnitFile.findElement();
      PersistenceFacet facet = myUnitFile.getPersistenceFacet();
      if (unit == null || facet == null || facet.getModule().isDisposed()) return null;

      Path tempPropertiesFile = createTemporaryJpaConfig(new GenerationInfo(getProject(), facet, unit, dataSource, credentials),
                                                         Path.of(unitRoot, "META-INF"));
      copyOrmXmlToTempDir(unit, Path.of(unitRoot, "META-INF"));
      return tempPropertiesFile;
    });
  }

  /**
   * Copies an orm.xml that sits in the same directory as the unit's descriptor file, replacing an
   * earlier copy. A missing file, a non-XML descriptor or a failed copy is skipped without an
   * error, and the query connection goes on without it.
   */
  private static void copyOrmXmlToTempDir(@NotNull PersistencePackage unit, @NotNull Path tempMetaInf) {
    PsiFile containingFile = unit.getContainingFile();
    if (!(containingFile instanceof XmlFile)) {
      return;
    }

    PsiDirectory directory = containingFile.getContainingDirectory();
    if (directory == null) {
      return;
    }

    PsiFile ormXml = directory.findFile("orm.xml");
    if (ormXml == null) {
      return;
    }

    VirtualFile ormXmlVirtualFile = ormXml.getVirtualFile();
    if (ormXmlVirtualFile == null) {
      return;
    }

    try {
      Files.copy(
        Path.of(ormXmlVirtualFile.getPath()),
        tempMetaInf.resolve("orm.xml"),
        StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException ignored) {
    }
  }

  /**
   * Builds the descriptor text from the versioned template, parsed into an in-memory XML file and
   * edited through the DOM model. It adds one unit that copies the source unit's name,
   * exclude-unlisted flag, jar and mapping files and classes. It then adds converter classes,
   * filtered and predefined properties and connection settings, then returns the text.
   */
  protected static String createPersistenceXmlText(@NotNull GenerationInfo info) {
    Project project = info.project;
    String version = getVersion(info);
    JpaTemplateDescriptor descriptor = loadJpaTemplate(version);
    XmlFile xmlFile = (XmlFile)PsiFileFactory.getInstance(project)
      .createFileFromText(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName(), XmlFileType.INSTANCE, descriptor.getTemplate());
    final DomFileElement<Persistence> fileElement = DomManager.getDomManager(project).getFileElement(xmlFile, Persistence.class);
    assert fileElement != null;
    // A null or empty version leaves whatever version the template already declares.
    if (StringUtil.isNotEmpty(version)) {
      fileElement.getRootElement().getVersion().setStringValue(version);
    }
    final PersistenceUnit pu = fileElement.getRootElement().addPersistenceUnit();
    pu.getName().setStringValue(info.unit.getName().getValue());
    pu.getExcludeUnlistedClasses().setStringValue(info.unit.getModelHelper().getExcludeUnlistedClasses().getStringValue());

    PersistenceFacet facet = info.facet;

    final JpaImplementationProvider provider = JpaUtil.findJpaProvider(facet, info.unit, true);
    if (provider != null) {
      // With no facet a null module is passed to the provider.
      pu.getProvider().setStringValue(provider.getProviderClassName(facet != null ? facet.getModule() : null));
    }
    // The transaction type is always RESOURCE_LOCAL, whatever the source unit declares.
    pu.getTransactionType().setValue(PersistenceUnitTransactionType.RESOURCE_LOCAL);
    for (GenericValue<PsiFile> file : info.unit.getModelHelper().getJarFiles()) {
      pu.addJarFile().setStringValue(file.getStringValue());
    }
    for (GenericValue<PersistenceMappings> file : info.unit.getModelHelper().getMappingFiles(PersistenceMappings.class)) {
      pu.addMappingFile().setStringValue(file.getStringValue());
    }
    // The mapped classes are explicitly listed classes or, if none are listed, the facet's
    // annotated entities.
    for (String clazz : getMappedClasses(info.unit.getModelHelper().getClasses(), info.unit, facet)) {
      pu.addClass().setStringValue(clazz);
    }

    // Converters are searched in the facet module's scope, or in the whole project when there is
    // no facet.
    GlobalSearchScope scope =
      Optional.ofNullable(facet).map(PersistenceFacet::getModule).map(Module::getModuleScope).orElseGet(() -> GlobalSearchScope.projectScope(project));

    for (JpaConverterModel converter : JpaConverterService.getInstance(project).getConverters(scope, true)) {
      PsiClass converterClass = converter.getTypeClass();
      if (converterClass != null) {
        pu.addClass().setStringValue(converterClass.getQualifiedName());
      }
    }

    // User properties are copied unless the template ignores them or predefines them. Predefined
    // values are appended afterwards, so the template wins: with "<!-- set: a=b -->" in the
    // template and a=c in the unit, only a=b is written.
    Properties properties = info.unit.getModelHelper().getPersistenceUnitProperties();
    for (Object o : properties.keySet()) {
      String key = (String)o;
      if (!descriptor.getIgnored().contains(key) && !descriptor.getPredefined().containsKey(key)) {
        Property property = pu.getProperties().addProperty();
        property.getName().setValue(key);
        property.getValue().setStringValue(properties.getProperty(key));
      }
    }

    for (Map.Entry<String, String> entry : descriptor.getPredefined().entrySet()) {
      Property property = pu.getProperties().addProperty();
      property.getName().setValue(entry.getKey());
      property.getValue().setStringValue(entry.getValue());
    }

    // For Hibernate a naming strategy the user configured takes precedence. Otherwise, when Spring
    // Boot is on the module classpath, the camel-case-to-underscores physical strategy is added.
    if (provider instanceof HibernateProvider hibernateProvider) {
      Pair<String, String> namingStrategy = hibernateProvider.getUserDefinedNamingStrategyProperty(facet, info.unit);

      if (namingStrategy != null) {
        Property namingStrategyProperty = pu.getProperties().addProperty();
        namingStrategyProperty.getName().setValue(namingStrategy.getFirst());
        namingStrategyProperty.getValue().setStringValue(namingStrategy.getSecond());
      } else {
        if (JavaLibraryUtil.hasLibraryClass(facet.getModule(), "org.springframework.boot.autoconfigure.SpringBootApplication")) {
          Property namingStrategyProperty = pu.getProperties().addProperty();
          namingStrategyProperty.getName().setValue("hibernate.physical_naming_strategy");
          namingStrategyProperty.getValue().setStringValue("org.hibernate.boot.model.naming.CamelCaseToUnderscoresNamingStrategy");
        }
      }
    }
    // Connection properties come only from a resolved data source. The JPA-specific manipulator
    // also receives the provider, and the generic one does not.
    if (info.dataSource != null) {
      PersistenceUnitManipulator manipulator = PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(pu, PersistenceUnitManipulator.class);
      if (manipulator != null) {
        if (manipulator instanceof JpaUnitManipulator jpaUnitManipulator) {
          jpaUnitManipulator.setConnectionProperties(provider, project, info.dataSource, info.credentials);
        }
        else {
          manipulator.setConnectionProperties(project, info.dataSource, info.credentials);
        }
      }
    }

    // The text is taken from the in-memory PSI file; nothing has been written to disk at this
    // point.
    return xmlFile.getText();
  }

  /**
   * The file is always named persistence.xml inside the given META-INF folder, and that path is
   * returned for later cleanup.
   */
  private Path createTemporaryJpaConfig(@NotNull GenerationInfo info, @NotNull Path metaInf) {
    String fileName = JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName();
    String text = createPersistenceXmlText(info);
    Path file = metaInf.resolve(fileName);
    writeTemporaryConfigText(file, text, info);
    return file;
  }

  /**
   * Null class names are skipped and duplicates collapse in the set. The facet is only used when
   * the explicit list is empty.
   */
  public static Set<String> getMappedClasses(List<? extends GenericValue<PsiClass>> classes,
                                             PersistencePackage unit,
                                             PersistenceFacet facet) {
    Set<String> result = new HashSet<>();
    for (GenericValue<PsiClass> clazz : classes) {
      ContainerUtil.addIfNotNull(result, clazz.getStringValue());
    }
    if (classes.isEmpty()) {
      // no classes listed explicitly: fall back to the entities known from the facet's annotation mappings
      JamEntityMappings mappings = ModelMergerUtil.getImplementation(facet.getEntityMappings(unit), JamEntityMappings.class);
      if (mappings != null) {
        for (Entity entity : mappings.getEntities()) {
          ContainerUtil.addIfNotNull(result, entity.getClazz().getStringValue());
        }
      }
    }
    return result;
  }

  /**
   * The resource is resolved relative to this class's package. Version "2.1" loads
   * "console-persistence2.1.xml", and a null or empty version loads "console-persistence.xml". A
   * missing or unreadable resource falls back to the default template.
   */
  public static @NotNull JpaTemplateDescriptor loadJpaTemplate(@Nullable String version) {
    final String fileUrl = "console-persistence" + (StringUtil.isNotEmpty(version) ? version : "") + ".xml";
    String template;
    try {
      InputStream stream = JpaEngine.class.getResourceAsStream(fileUrl);
      template = stream != null ? FileUtil.loadTextAndClose(stream) : getDefaultTemplate();
    }
    catch (IOException e) {
      template = getDefaultTemplate();
    }
    JpaTemplateDescriptor descriptor = new JpaTemplateDescriptor(template);
    // Each "<!-- ignore: key -->" comment in the template names a user property that is never
    // copied into the generated unit.
    final Matcher ignoreMatcher = Pattern.compile("<!-- ignore: (.*) -->").matcher(template);
    while (ignoreMatcher.find()) {
      final String key = ignoreMatcher.group(1).trim();
      descriptor.getIgnored().add(key);
    }

    final Matcher setMatcher = Pattern.compile("<!-- set: (.*) -->").matcher(template);
    while (setMatcher.find()) {
      // Each "<!-- set: key=value -->" comment predefines a property. A line that does not split
      // into exactly two parts, for example a value that itself contains "=", is dropped.
      final List<String> line = StringUtil.split(setMatcher.group(1).trim(), "=");
      if (line.size() == 2) {
        descriptor.getPredefined().put(line.get(0), line.get(1));
      }
    }

    return descriptor;
  }

  /**
   * Bare root element with no version, units or directives, so nothing is ignored or predefined.
   */
  private static @NotNull String getDefaultTemplate() {
    return """
      <?xml version="1.0" encoding="UTF-8"?>
      <persistence xmlns="http://xmlns.jcp.org/xml/ns/persistence"/>""";
  }

  /**
   * The version comes from the enclosing persistence root. It is "2.0" when the unit is not a
   * PersistenceUnit nested in a Persistence element, and null when that root has no version value.
   */
  public static @Nullable String getVersion(@NotNull GenerationInfo info) {
    DomElement parent = info.unit instanceof PersistenceUnit ? ((PersistenceUnit)info.unit).getParent() : null;
    return parent instanceof Persistence persistence ?
           persistence.getVersion().getStringValue() : "2.0";
  }
}
