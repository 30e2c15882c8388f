/*
 * Command-line entry point that plays the host for the plug-in. run strips the --answer options
 * and an optional --project DIR, loads the plug-in, opens the project and dispatches the command.
 * Commands go to ConsoleCommands, InspectionCommands, OrmCommands or QlCommands, and their result
 * becomes the exit code. Two commands are handled here: validate checks an XML descriptor against
 * the schema the ExternalResourceManager gives for its root namespace and version, and units
 * prints each module's JPA configuration. findInput resolves file arguments for the other command
 * classes too.
 */
package example;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.facet.JpaConfigurationModel;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaModuleConfiguration;
import com.intellij.jpa.model.common.persistence.mapping.AttributeType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Does the host's part for the plug-in: loads its plugin.xml, opens a project (by default the sample in
 * {@code example/project}), runs one command and prints what comes back.
 */
public final class Example {
  /**
   * Printed when no command is given or the command is unknown; Java strips the text block's
   * common indentation, so the first line starts at the left margin.
   */
  private static final String USAGE = """
    usage: Example [--project DIR] COMMAND [ARGS]
    commands:
      validate FILE   validate a persistence.xml or orm.xml against the schema registered for its namespace and version
      units           the JPA configuration of each module: its persistence units and what each maps, orm.xml merged in
      resolve FILE LINE:COL        the reference there (also in injected JPQL) and what it resolves to
      complete FILE LINE:COL       the completion variants there: the reference's and the completion contributors'
      sql-dialect FILE LINE:COL    the SQL dialect that each registered JpaSqlDialectDetector gives there
      query-literal FILE LINE:COL  resolveToLiteral, getFirstLiteralIfPolyadic and getChainStart of the expression there
      inspect FILE                 the problems the plug-in's inspections find in the file, each with its fixes
      fix FILE LINE "FIX NAME"     applies that fix of a problem on the line and prints what changed
      intention FILE LINE:COL "NAME"  runs the intention of that text available at the caret there; prints what changed
      markers FILE                 the line markers of the file: line, tooltip and the actions of each marker's popup
      action FILE LINE "ACTION TEXT"  runs that popup action of a line marker on the line: where it navigates, the console it opens, what changes
      validate-build               the build-time validation of the modules: the problems of each file
      assign-datasources           the Assign Data Sources action: each unit gets the data source the next --answer names
      structure [TABLE COLUMN]     the ORM structure: units, entities, attribute rows with their columns; entity of a table, attribute of a column
      console [--from-orm-unit] UNIT STATEMENT [:name=value ...]...  the JPA console of the unit: each statement run, its rows, update count or error
      run-query FILE LINE:COL [:name=value ...]  "run query in console" on the query there (a .ql file or JPQL in a string): the console's output
      fetch-cascade [--png FILE]   the fetch and cascade type panel: --answer clicks a button by its text; its choice, its image
      convert [ORM-FILE]           converts the orm.xml's mappings into annotations; prints each file changed or created
    options: --answer VALUE (repeatable) answers the dialogs, popups and choices in order; none left = cancelled""";

  private Example() {
  }

  public static void main(String[] args) {
    // The exit code returned by run becomes the process's exit status.
    System.exit(run(System.out, args));
  }

  /** Runs one command; returns the exit code: 0 done, 1 the job found problems, 2 the command or its input is wrong. */
  public static int run(PrintStream out, String... args) {
    // The --answer pairs are removed first, wherever they appear, so --project must lead the
    // remaining arguments.
    List<String> rest = InspectionCommands.takeAnswers(Arrays.asList(args));
    // Relative to the working directory: by default the project is example/project under the
    // folder the tool is started from.
    Path projectDir = Path.of("example", "project");
    // Needs both the flag and its value; a lone --project is taken as the command name and
    // reported as unknown.
    if (rest.size() >= 2 && rest.get(0).equals("--project")) {
      projectDir = Path.of(rest.get(1));
      rest = rest.subList(2, rest.size());
    }
    if (rest.isEmpty()) {
      out.println(USAGE);
      return 2;
    }
    // Checked before anything is loaded, so a wrong folder fails fast with exit code 2.
    if (!Files.isDirectory(projectDir)) {
      out.println("no project folder: " + projectDir);
      return 2;
    }
    PluginManagerCore.loadPlugin();
    Project project = ProjectImpl.open(projectDir);
    String command = rest.get(0);
    List<String> arguments = rest.subList(1, rest.size());
    // Each command returns its own exit code; any name not listed prints the usage and yields 2.
    return switch (command) {
      case "validate" -> validate(project, out, arguments);
      case "units" -> units(project, out);
      case "resolve" -> QlCommands.resolve(project, out, arguments);
      case "complete" -> QlCommands.complete(project, out, arguments);
      case "sql-dialect" -> QlCommands.sqlDialect(project, out, arguments);
      case "query-literal" -> QlCommands.queryLiteral(project, out, arguments);
      case "inspect" -> InspectionCommands.inspect(project, out, arguments);
      case "fix" -> InspectionCommands.fix(project, out, arguments);
      case "intention" -> InspectionCommands.intention(project, out, arguments);
      case "markers" -> InspectionCommands.markers(project, out, arguments);
      case "action" -> InspectionCommands.action(project, out, arguments);
      case "validate-build" -> InspectionCommands.validateBuild(project, out);
      case "assign-datasources" -> InspectionCommands.assignDataSources(project, out);
      case "fetch-cascade" -> InspectionCommands.fetchCascade(out, arguments);
      case "structure" -> OrmCommands.structure(project, out, arguments);
      case "console" -> ConsoleCommands.console(project, out, arguments);
      case "run-query" -> ConsoleCommands.runQuery(project, out, arguments);
      case "convert" -> OrmCommands.convert(project, out, arguments);
      default -> {
        out.println("unknown command: " + command);
        out.println(USAGE);
        yield 2;
      }
    };
  }

  /**
   * Prints a message and returns null when there is no argument or no such file; callers turn null
   * into exit code 2.
   */
  static VirtualFile findInput(Project project, PrintStream out, List<String> arguments, String what) {
    if (arguments.isEmpty()) {
      out.println("missing input: give " + what);
      return null;
    }
    Path path = Path.of(project.getBasePath()).resolve(arguments.get(0));
    if (!Files.exists(path)) path = Path.of(arguments.get(0));
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
    if (file == null) out.println("no such file: " + arguments.get(0));
    return file;
  }

  /** The host's XML validation: the schema registered for the root tag's namespace and version, errors by line. */
  private static int validate(Project project, PrintStream out, List<String> arguments) {
    VirtualFile file = findInput(project, out, arguments, "the descriptor file to validate");
    if (file == null) return 2;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // An unknown file, a non-XML file, or an XML file without a root tag all leave root null.
    XmlTag root = psiFile instanceof XmlFile xml ? xml.getRootTag() : null;
    if (root == null) {
      out.println("not an XML file: " + file.getPresentableUrl());
      return 2;
    }
    String version = root.getAttributeValue("version");
    URL schema = ExternalResourceManager.getInstance().getResourceLocation(root.getNamespace(), version);
    if (schema == null) {
      // The message names the version only when the root tag has one.
      out.println("no schema registered for " + root.getNamespace() + (version != null ? " version " + version : ""));
      return 2;
    }
    List<String> errors = new ArrayList<>();
    try {
      // Standard W3C XML Schema validator built from the registered schema's URL; the handler
      // collects errors, so validation goes on past the first one.
      Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator();
      validator.setErrorHandler(new ErrorHandler() {
        // Warnings are dropped; only errors and fatal errors are listed.
        @Override
        public void warning(SAXParseException e) {
        }

        @Override
        public void error(SAXParseException e) {
          errors.add("line " + e.getLineNumber() + ": " + e.getMessage());
        }

        @Override
        public void fatalError(SAXParseException e) {
          // A fatal error is listed like an error; the parse still ends, and the SAXParseException
          // it throws is caught below.
          error(e);
        }
      });
      // Validates the document text, so unsaved edits count, and passes the file's URL as system
      // id so messages and relative references refer to the file.
      String text = FileDocumentManager.getInstance().getDocument(file).getText();
      validator.validate(new StreamSource(new StringReader(text), file.getUrl()));
    }
    catch (SAXParseException e) {
      // reported to the handler already
    }
    catch (Exception e) {
      // Any other failure, for example the schema failing to load, is listed as an error and makes
      // the exit code 1.
      errors.add(e.toString());
    }
    // Names the schema by the last element of its URL path.
    out.println(file.getName() + " against " + Path.of(schema.getPath()).getFileName() + ":");
    if (errors.isEmpty()) out.println("valid");
    errors.forEach(out::println);
    return errors.isEmpty() ? 0 : 1;
  }

  /** The persistence model as the plug-in computes it for each module: configuration kind, units, mapped classes. */
  private static int units(Project project, PrintStream out) {
    // Modules without a configuration are listed and skipped; the command only reports, so it
    // returns 0.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      JpaModuleConfiguration configuration = JpaConfigurationModel.getConfiguration(module);
      if (configuration == null) {
        out.println("module " + module.getName() + ": no JPA configuration");
        continue;
      }
      // Any configuration that is not a JpaFacet is reported as implicit.
      out.println("module " + module.getName() + ": " + (configuration instanceof JpaFacet ? "JPA facet" : "implicit JPA configuration"));
      for (PersistencePackage unit : configuration.getPersistenceUnits()) {
        out.println("  unit " + unit.getName().getValue());
        JpaImplementationProvider provider = JpaUtil.findJpaProvider(configuration, unit, true);
        out.println("    provider: " + (provider == null ? "(none)" : provider.getProviderName() + " " + provider.getProviderClassName(module)));
        out.println("    query language: " + configuration.getQlLanguage().getID());
        // An id that names no known data source prints with (missing); no id at all prints (none).
        String dataSourceId = configuration.getDataSourceId(unit);
        DbDataSource dataSource = dataSourceId == null ? null : DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
        out.println("    data source: " + (dataSource != null ? dataSource.getName() : dataSourceId != null ? dataSourceId + " (missing)" : "(none)"));
        Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
        // Property names are sorted, so the output does not depend on the Properties table's
        // order.
        new TreeSet<>(properties.stringPropertyNames()).forEach(key -> out.println("    property " + key + " = " + properties.getProperty(key)));
        PersistenceMappingsModelHelper mappings = configuration.getEntityMappings(unit).getModelHelper();
        // Entities, mapped superclasses and embeddables are each sorted by class name, so the
        // listing does not depend on the model's order.
        for (PersistentEntity entity : sorted(mappings.getPersistentEntities())) {
          // An entity without table information prints (none).
          TableInfoProvider table = entity.getObjectModelHelper().getTable();
          out.println("    entity " + entity.getName().getValue() + " (" + className(entity) + ") table " +
                      (table == null ? "(none)" : table.getTableName().getValue()));
          printAttributes(entity, out);
        }
        for (PersistentSuperclass superclass : sorted(mappings.getPersistentSuperclasses())) {
          out.println("    mapped superclass " + className(superclass));
          printAttributes(superclass, out);
        }
        for (PersistentEmbeddable embeddable : sorted(mappings.getPersistentEmbeddables())) {
          out.println("    embeddable " + className(embeddable));
          printAttributes(embeddable, out);
        }
      }
    }
    return 0;
  }

  /**
   * Copies into a new list before sorting, so the model's list is left untouched.
   */
  private static <T extends PersistentObject> List<T> sorted(List<? extends T> objects) {
    List<T> result = new ArrayList<>(objects);
    result.sort(Comparator.comparing(Example::className));
    return result;
  }

  /**
   * Falls back to the class text as written when it does not resolve to a PsiClass, so unresolved
   * classes still print and sort.
   */
  private static String className(PersistentObject object) {
    PsiClass psiClass = object.getClazz().getValue();
    return psiClass == null ? object.getClazz().getStringValue() : psiClass.getQualifiedName();
  }

  private static void printAttributes(PersistentObject object, PrintStream out) {
    for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
      AttributeType kind = JpaUtil.getAttributeType(attribute);
      // Each line reads name: kind, with -> Target for relationships, then type T, then column C
      // when any column is mapped.
      StringBuilder line = new StringBuilder("      " + attribute.getName().getValue() + ": " + kind.getTypeName());
      if (attribute instanceof PersistentRelationshipAttribute relationship) {
        // An unresolved target entity prints (unresolved) instead of failing.
        PsiClass target = relationship.getTargetEntityClass().getValue();
        line.append(" -> ").append(target == null ? "(unresolved)" : target.getName());
      }
      PsiType type = JpaUtil.getAttributeTypeOrDefault(attribute);
      line.append(", type ").append(type == null ? "(unknown)" : type.getPresentableText());
      // Columns without an explicit name print as (default); the column part is left out when the
      // attribute maps no column.
      List<String> columns = attribute.getAttributeModelHelper().getMappedColumns().stream()
        .map(column -> column.getValue() != null ? column.getValue() : "(default)").toList();
      if (!columns.isEmpty()) line.append(", column ").append(String.join(", ", columns));
      out.println(line);
    }
  }
}
