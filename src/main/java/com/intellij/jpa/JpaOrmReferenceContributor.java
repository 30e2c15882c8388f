/*
 * Registers reference providers so that string values inside JPA annotations resolve to
 * entity-graph nodes, related fields, catalogs, schemas, tables, sequences and columns, plus query
 * text and query parameters. Each registration pairs a UAST pattern that picks an annotation
 * attribute with a provider built from a lambda. Every lambda ignores the matched element and
 * passes only the injection host to a JpaEntityGraphUtils, JpaRelationshipMemberReferencesUtil or
 * ORMReferencesUtil helper. All column registrations share one factory,
 * getColumnReferenceProvider, and differ only in the function that decides which table a column
 * name is checked against.
 */
package com.intellij.jpa;

import com.intellij.javaee.constants.JpaAnnotationConstants;
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.UastInjectionHostReferenceProvider;
import com.intellij.psi.UastReferenceRegistrar;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UElement;

import static com.intellij.patterns.StandardPatterns.string;

final class JpaOrmReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Entity-graph references come first: attribute nodes, subgraphs and the graph names
        // passed to retrieval and copy methods, each matched by a pattern constant from
        // JpaEntityGraphUtils.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ATTRIBUTE_NODE_PATTERN,
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> JpaEntityGraphUtils.createAttributeNodeReference(host))
        );
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.SUBGRAPH_PATTERN,
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> JpaEntityGraphUtils.createSubgraphReference(host))
        );
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ENTITY_GRAPH_RETRIEVAL_METHOD_PATTERN,
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> JpaEntityGraphUtils.createEntityGraphReference(host))
        );
        // The copy-method pattern reuses the same createEntityGraphReference factory as the
        // retrieval pattern, so both kinds of call resolve graph names the same way.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ENTITY_GRAPH_COPY_METHOD_PATTERN,
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> JpaEntityGraphUtils.createEntityGraphReference(host))
        );

        // all() returns an array of names for each annotation constant, and every name is added so
        // that any of them matches the mappedBy pattern.
        final List<String> relationshipAnnotations = new ArrayList<String>();
        ContainerUtil.addAll(relationshipAnnotations, JpaAnnotationConstants.ONE_TO_MANY_ANNO.all());
        ContainerUtil.addAll(relationshipAnnotations, JpaAnnotationConstants.ONE_TO_ONE_ANNO.all());
        ContainerUtil.addAll(relationshipAnnotations, JpaAnnotationConstants.MANY_TO_MANY_ANNO.all());
        // The mappedBy string is handed to createRelatedFieldReferences, which builds the
        // references to fields for these relationship annotations.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParams(relationshipAnnotations, string().oneOf("mappedBy")),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> JpaRelationshipMemberReferencesUtil.createRelatedFieldReferences(host))
        );

        // One list serves both the catalog and the schema registrations below; unlike
        // tableAnnotations further down, it also includes the two generator annotations.
        final List<String> catalogsAnnotations = new ArrayList<String>();
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.TABLE_ANNO.all());
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.JOIN_TABLE_ANNO.all());
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.COLLECTION_TABLE_ANNO.all());
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.SECONDARY_TABLE_ANNO.all());
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.TABLE_GENERATOR_ANNO.all());
        ContainerUtil.addAll(catalogsAnnotations, JpaAnnotationConstants.SEQUENCE_GENERATOR_ANNO.all());
        // getStringBasedReferences takes a provider for candidate names, a mapper for lookup items
        // and the message shown for an unresolved value; here all three are the catalog variants.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParams(catalogsAnnotations, string().oneOf("catalog")),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getStringBasedReferences(JpaOrmFramework.INSTANCE, host,
                        ORMReferencesUtil.CATALOG_NAME_PROVIDER,
                        ORMReferencesUtil.CATALOG_LOOKUP_MAPPER,
                        JpaMessages.message("cannot.resolve.catalog.0")))
        );

        // Same list and same shape as the catalog case, with the schema provider, mapper and
        // message swapped in.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParams(catalogsAnnotations, string().oneOf("schema")),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getStringBasedReferences(JpaOrmFramework.INSTANCE, host,
                        ORMReferencesUtil.SCHEMA_NAME_PROVIDER,
                        ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER,
                        JpaMessages.message("cannot.resolve.schema.0")))
        );


        // These four annotations name their table through the name attribute. TableGenerator names
        // its table through the table attribute instead, so it joins through StandardPatterns.or
        // rather than being added to this list.
        final List<String> tableAnnotations = new ArrayList<String>();
        ContainerUtil.addAll(tableAnnotations, JpaAnnotationConstants.TABLE_ANNO.all());
        ContainerUtil.addAll(tableAnnotations, JpaAnnotationConstants.JOIN_TABLE_ANNO.all());
        ContainerUtil.addAll(tableAnnotations, JpaAnnotationConstants.COLLECTION_TABLE_ANNO.all());
        ContainerUtil.addAll(tableAnnotations, JpaAnnotationConstants.SECONDARY_TABLE_ANNO.all());
        // Both branches of the or share GENERAL_TABLE_REFERENCES_PROVIDER, so a name on Table and
        // a table on TableGenerator resolve the same way.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, StandardPatterns.or(UastPatterns.injectionHostUExpression().annotationParams(tableAnnotations, string().oneOf("name")),
                        UastPatterns.injectionHostUExpression().annotationParams(Arrays.asList(JpaAnnotationConstants.TABLE_GENERATOR_ANNO.all()), string().oneOf("table"))),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getTableReferences(JpaOrmFramework.INSTANCE,
                        host, ORMReferencesUtil.GENERAL_TABLE_REFERENCES_PROVIDER))
        );

        // SequenceGenerator's sequenceName takes the string-based path with the sequence provider,
        // mapper and message.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParams(Arrays.asList(JpaAnnotationConstants.SEQUENCE_GENERATOR_ANNO.all()), string().oneOf("sequenceName")),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getStringBasedReferences(JpaOrmFramework.INSTANCE, host,
                        ORMReferencesUtil.SEQUENCE_NAME_PROVIDER,
                        ORMReferencesUtil.SEQUENCE_LOOKUP_MAPPER,
                        JpaMessages.message("cannot.resolve.sequence.0")))
        );


        // Column's table attribute resolves through COLUMN_ANNO_TABLE_PROVIDER rather than the
        // general table provider used above.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.COLUMN_ANNO.all()), "table"),
                UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getTableReferences(JpaOrmFramework.INSTANCE, host,
                        ORMReferencesUtil.COLUMN_ANNO_TABLE_PROVIDER))
        );

        // From here on, each column attribute uses getColumnReferenceProvider. Only the function
        // that yields the TableInfo changes between registrations.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.UNIQUE_CONSTRAINT_ANNO.all()), "columnNames"),
                getColumnReferenceProvider(ORMReferencesUtil.COLUMN_FOR_CONSTRAINT_ANNO_REFERENCE_PROVIDER)
        );

        // Column.name and MapKeyColumn.name, registered further down, share
        // GENERAL_COLUMN_INFO_PROVIDER.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.COLUMN_ANNO.all()), "name"),
                getColumnReferenceProvider(ORMReferencesUtil.GENERAL_COLUMN_INFO_PROVIDER)
        );

        // The JoinColumn and MapKeyJoinColumn names are merged into one array so a single pattern
        // covers both annotations. name uses JOIN_COLUMN_INFO_PROVIDER and referencedColumnName,
        // next, uses REFERENCED_COLUMN_INFO_PROVIDER, so each attribute is looked up against its
        // own TableInfo.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(ArrayUtil.mergeArrays(
                        JpaAnnotationConstants.JOIN_COLUMN_ANNO.all(), JpaAnnotationConstants.MAP_KEY_JOIN_COLUMN_ANNO.all())), "name"),
                getColumnReferenceProvider(ORMReferencesUtil.JOIN_COLUMN_INFO_PROVIDER)
        );
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(ArrayUtil.mergeArrays(
                        JpaAnnotationConstants.JOIN_COLUMN_ANNO.all(), JpaAnnotationConstants.MAP_KEY_JOIN_COLUMN_ANNO.all())), "referencedColumnName"),
                getColumnReferenceProvider(ORMReferencesUtil.REFERENCED_COLUMN_INFO_PROVIDER));

        // PrimaryKeyJoinColumn follows the same split between name and referencedColumnName, with
        // its own pair of table functions.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.all()), "name"),
                getColumnReferenceProvider(ORMReferencesUtil.PRIMARY_KEY_COLUMN_INFO_PROVIDER)
        );
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.all()), "referencedColumnName"),
                getColumnReferenceProvider(ORMReferencesUtil.PRIMARY_KEY_REFERENCED_COLUMN_INFO_PROVIDER)
        );

        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.DISCRIMINATOR_COLUMN_ANNO.all()), "name"),
                getColumnReferenceProvider(ORMReferencesUtil.DISCRIMINATOR_TABLE_INFO_PROVIDER)
        );

        UastReferenceRegistrar.registerUastReferenceProvider(registrar, UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(JpaAnnotationConstants.MAP_KEY_COLUMN_ANNO.all()), "name"),
                getColumnReferenceProvider(ORMReferencesUtil.GENERAL_COLUMN_INFO_PROVIDER)
        );

        // pkColumnName and valueColumnName of TableGenerator both match one oneOf pattern and
        // share TABLE_GENERATOR_INFO_PROVIDER.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                UastPatterns.injectionHostUExpression().annotationParams(Arrays.asList(JpaAnnotationConstants.TABLE_GENERATOR_ANNO.all()), string().oneOf("pkColumnName", "valueColumnName")),
                getColumnReferenceProvider(ORMReferencesUtil.TABLE_GENERATOR_INFO_PROVIDER)
        );

        // Query strings and query parameters are handled by provider classes that carry their own
        // ALL_PATTERNS. They are registered as instances rather than through the lambda factory.
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaQueryReferenceProvider.ALL_PATTERNS, new JpaQueryReferenceProvider());
        UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaQueryParameterReferenceProvider.ALL_PATTERNS, new JpaQueryParameterReferenceProvider());
    }


    /**
     * Wraps a table-lookup function into an injection-host provider. getColumnReferences receives
     * the host together with that function and produces the column references.
     */
    @NotNull
    private static UastInjectionHostReferenceProvider getColumnReferenceProvider(Function<UElement, ORMReferencesUtil.TableInfo> tableInfoProvider) {
        return UastReferenceRegistrar.uastInjectionHostReferenceProvider((element, host) -> ORMReferencesUtil.getColumnReferences(host, tableInfoProvider));
    }
}
