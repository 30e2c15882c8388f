/*
 * Prints the project's JPA model as the structure view renders it, and converts orm.xml mappings
 * into annotations. `structure` walks each JPA unit and prints its data source, config files and
 * entities. It expands each entity into attribute rows through `rows` and renders them through
 * `text`, then looks up an entity by table name and an attribute by column name. `convert` locates
 * and checks the orm.xml, takes editor-text snapshots through `editorTexts` before and after
 * running the converter in a write command, and passes both snapshots to the shared change
 * printer.
 */
package example;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider;
import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider;
import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment;
import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.generation.ORMToAnnotationsConverter;
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider;
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher;
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider;
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework;
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModel;
import com.intellij.jpa.jpb.model.util.EntityUtilKt;
import com.intellij.jpa.model.xml.persistence.mapping.AccessType;
import com.intellij.jpa.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.orm.model.JpaOrmUnit;
import com.intellij.jpa.orm.provider.JpaOrmUnitConfigFilesLogicalElement;
import com.intellij.jpa.orm.provider.JpaOrmUnitPresentationProvider;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** The example's ORM commands: the ORM structure of the project, orm.xml mappings converted to annotations. */
final class OrmCommands {
  private OrmCommands() {
  }

  /**
   * The ORM model as the structure view shows it: each unit with its entities and their attribute rows (the logical
   * structure's text), then a lookup of an entity by table name and of an attribute by column name.
   */
  @SuppressWarnings("unchecked")
  static int structure(Project project, PrintStream out, List<String> arguments) {
    // The mapping provider and searcher are fetched once for the JPA framework and reused for
    // every unit and for the closing table and column lookup.
    OrmMappingProvider mapping = OrmMappingProvider.Companion.findForFramework(JpaOrmFramework.INSTANCE);
    OrmSearcher searcher = OrmSearcher.Companion.getForFramework(JpaOrmFramework.INSTANCE);
    // The first registered presentation provider is taken as the one that renders attribute rows;
    // the unchecked cast is what the method's warning suppression covers.
    var rows = (LogicalModelPresentationProvider<OrmEntityAttributeLogicalModel>)LogicalModelPresentationProvider.EP_NAME.getExtensionList().get(0);
    for (OrmUnit unit : OrmUnitsProvider.Companion.getForFramework(JpaOrmFramework.INSTANCE).getUnits(project)) {
      JpaOrmUnitPresentationProvider presentation = new JpaOrmUnitPresentationProvider();
      String dataSourceId = unit.getDefaultDataSourceId();
      // The data source is looked up only when the unit names an id, which gives three outputs:
      // the source's name when found, "(none)" without an id, and the id followed by "(missing)"
      // when no source has that id.
      DbDataSource dataSource = dataSourceId == null ? null : DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
      out.println(presentation.getTypeName((JpaOrmUnit)unit) + " " + presentation.getName((JpaOrmUnit)unit) +
                  ", data source " + (dataSource != null ? dataSource.getName() : dataSourceId == null ? "(none)" : dataSourceId + " (missing)"));
      // Every logical-structure provider is asked for the unit's elements through an unchecked
      // cast, but only config-file elements are printed.
      for (var provider : LogicalStructureElementsProvider.EP_NAME.getExtensionList()) {
        for (Object element : ((LogicalStructureElementsProvider<OrmUnit, ?>)provider).getElements(unit)) {
          if (element instanceof JpaOrmUnitConfigFilesLogicalElement config) out.println("  config file " + config.getName());
        }
      }
      for (OrmEntity entity : unit.getEntities()) {
        // The cast assumes each entity of a JPA unit is an AbstractJpaOrmEntity; any other entity
        // type would throw a ClassCastException here.
        AbstractJpaOrmEntity jpaEntity = (AbstractJpaOrmEntity)entity;
        // Mapped superclass is tested before embeddable, and anything that is neither is printed
        // as a plain entity.
        String kind = jpaEntity.isMappedSuperclass() ? "mapped superclass" : jpaEntity.isEmbeddable() ? "embeddable" : "entity";
        String table = mapping.getTableName(entity);
        String schema = mapping.getSchemaName(entity);
        String ids = mapping.getIdAttributes(project, entity).stream().map(OrmEntityAttribute::getName).collect(Collectors.joining(", "));
        // The table part appears only when the mapping yields a table and is schema-qualified when
        // a schema is known, so schema SALES with table ORDERS gives " table SALES.ORDERS"; the id
        // part is left out when there are no id attributes.
        out.println("  " + kind + " " + entity.getName() + (table == null ? "" : " table " + (schema == null ? "" : schema + ".") + table) +
                    (ids.isEmpty() ? "" : " id " + ids));
        // Rows that come from an embedded attribute carry that attribute's name and get two extra
        // spaces, so they print nested under it.
        for (OrmEntityAttributeLogicalModel row : rows(searcher, entity)) {
          out.println("    " + (row.getSourceEmbeddedName() != null ? "  " : "") + text(rows.getColoredText(row)));
        }
      }
    }
    // With no arguments the lookup uses ORDERS and AMOUNT; a single argument replaces only the
    // table name.
    String tableName = arguments.isEmpty() ? "ORDERS" : arguments.get(0);
    String columnName = arguments.size() < 2 ? "AMOUNT" : arguments.get(1);
    OrmEntity byTable = searcher.findEntityByTableName(project, null, tableName);
    out.println("table " + tableName + " -> " + (byTable == null ? "(no entity)" : "entity " + byTable.getName()));
    if (byTable != null) {
      // The result is a path of attributes, printed dotted after the entity name, so entity Order
      // with path total, amount prints "attribute Order.total.amount".
      List<OrmEntityAttribute> path = mapping.findOrmAttributeForColumn(byTable, columnName);
      out.println("column " + tableName + "." + columnName + " -> " + (path.isEmpty() ? "(no attribute)" :
        "attribute " + byTable.getName() + "." + path.stream().map(OrmEntityAttribute::getName).collect(Collectors.joining("."))));
    }
    // The result is 0 even when no entity or attribute is found; those cases show only in the
    // printed text.
    return 0;
  }

  /** The entity's rows: its attributes (an embedded one followed by its embeddable's), then those it inherits. */
  private static List<OrmEntityAttributeLogicalModel> rows(OrmSearcher searcher, OrmEntity entity) {
    // Each row keeps the entity as its owner; the third constructor argument holds the declaring
    // parent for inherited rows, and the fourth holds the embedding attribute's name for rows of
    // an embedded part.
    List<OrmEntityAttributeLogicalModel> rows = new ArrayList<>();
    for (OrmEntityAttribute attribute : entity.getAttributes()) {
      rows.add(new OrmEntityAttributeLogicalModel(entity, attribute, null, null));
      // Expansion is attempted only for an embedded attribute that has a PSI pointer; if the
      // pointer yields no member, no part rows are added.
      PsiMember member = attribute.isEmbedded() && attribute.getPsiMemberPointer() != null ? attribute.getPsiMemberPointer().getElement() : null;
      // The member's type must be a class type that resolves to a class; otherwise the embedded
      // attribute stays a single row.
      PsiClass embeddable = member != null && EntityUtilKt.getType(member) instanceof PsiClassType type ? type.resolve() : null;
      OrmEntity embedded = embeddable == null ? null : searcher.findOrCreateEmbeddedEntity(embeddable);
      if (embedded != null) {
        for (OrmEntityAttribute part : embedded.getAttributes()) {
          rows.add(new OrmEntityAttributeLogicalModel(entity, part, null, attribute.getName()));
        }
      }
    }
    // The loop climbs the whole parent chain, so a grandparent's attributes follow the parent's;
    // embedded attributes of parents are not expanded into parts.
    for (OrmEntity parent = entity.getParent(); parent != null; parent = parent.getParent()) {
      for (OrmEntityAttribute attribute : parent.getAttributes()) rows.add(new OrmEntityAttributeLogicalModel(entity, attribute, parent, null));
    }
    return rows;
  }

  /** The fragments' text; a fragment underlined (a column the database lacks) is marked so. */
  private static String text(List<ColoredFragment> fragments) {
    StringBuilder text = new StringBuilder();
    for (ColoredFragment fragment : fragments) {
      text.append(fragment.getText());
      // The style is a bit mask, so the underline bit still counts when it is combined with other
      // styles such as bold.
      if ((fragment.getAttributes().getStyle() & SimpleTextAttributes.STYLE_UNDERLINE) != 0) text.append(" (not in the database)");
    }
    return text.toString();
  }

  /**
   * Does the caller's part for the converter: converts the mappings of the orm.xml (default the sample's) into
   * annotations of the module's classes inside a write command, then prints each file changed or created as its editor
   * holds it (not saved). An orm.xml
   * that says no access converts with field access.
   */
  static int convert(Project project, PrintStream out, List<String> arguments) {
    // When no path is given, the sample's relative orm.xml path is used.
    VirtualFile file = Example.findInput(project, out, arguments.isEmpty() ? List.of("src/main/resources/META-INF/orm.xml") : arguments,
                                         "the orm.xml to convert");
    // Exit code 2 marks an input that cannot be used, the same code returned below for a file that
    // is not an orm.xml.
    if (file == null) return 2;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // A DOM root is requested only for XML files; any other file, or none, leaves the root null.
    DomFileElement<EntityMappings> root = psiFile instanceof XmlFile xml ? DomManager.getDomManager(project).getFileElement(xml, EntityMappings.class) : null;
    if (root == null) {
      out.println("not an orm.xml: " + file.getPresentableUrl());
      return 2;
    }
    Module module = ModuleUtilCore.findModuleForPsiElement(psiFile);
    EntityMappings mappings = root.getRootElement();
    // The first snapshot is taken before the write command, so the diff shows only what the
    // converter changed.
    Map<Path, String> before = editorTexts(project);
    WriteCommandAction.writeCommandAction(project).run(() -> {
      try {
        // FIELD is passed only when the mappings declare no access; with a declared access, null
        // is passed instead. The entity annotation type is discovered for the module.
        new ORMToAnnotationsConverter(module, mappings.getAccess().getValue() == null ? AccessType.FIELD : null)
          .migrateORM(List.of(mappings), JavaeeType.discover(module, JpaAnnotationConstants.ENTITY_ANNO));
      }
      catch (Exception e) {
        // The write-command runnable cannot throw checked exceptions, so a converter failure is
        // rethrown unchecked and propagates out of `convert`.
        throw new IllegalStateException(e);
      }
    });
    // The second snapshot is taken after the write command has run, when the converter's edits are
    // present in the editors.
    InspectionCommands.printChanges(project, before, editorTexts(project), out);
    return 0;
  }

  /** The text of each project file as its editor holds it (edits are not saved). */
  private static Map<Path, String> editorTexts(Project project) {
    // The TreeMap keeps the paths sorted, which fixes the order in which changes are printed.
    Map<Path, String> texts = new TreeMap<>(InspectionCommands.snapshot(project));
    // The loop iterates over a copy of the keys because it removes and adds entries; changing the
    // map during iteration over its live key set would throw ConcurrentModificationException.
    for (Path path : List.copyOf(texts.keySet())) {
      String name = path.toString();
      // A key ending in the nine characters " (editor)" holds an editor's text, and it is re-keyed
      // under the plain path, replacing any saved text for that file; for example, "A.java
      // (editor)" becomes "A.java", so the editor's version wins.
      if (name.endsWith(" (editor)")) texts.put(Path.of(name.substring(0, name.length() - 9)), texts.remove(path));
    }
    return texts;
  }
}
