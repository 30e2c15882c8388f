/*
 * Renders attribute nodes of ORM entities in the logical structure view and exposes them to
 * logical-model mappers. Name and type name come from the default attribute presentation provider,
 * while the icon, coloured label, click handling and attribute map are built here. The label and
 * the attribute map both resolve the database column through getTargetEntity, which unwraps
 * associations, nested logical models and embeddables to the owning entity. Clicking the column
 * fragment resolves the column again in a background read action and opens it in the database
 * view.
 */
package com.intellij.jpa.orm.structure

import com.intellij.database.psi.DbColumn
import com.intellij.database.view.DbNavigationUtils
import com.intellij.ide.structureView.logical.impl.mappers.LogicalModelMapperProvider
import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider
import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAssociationAttribute
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModel
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModelPresentationProvider
import com.intellij.jpa.util.getDbColumn
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.CompletableFuture
import javax.swing.Icon

class OrmEntityAttributeLogicalModelNavigatablePresentationProvider :
    LogicalModelPresentationProvider<OrmEntityAttributeLogicalModel>(),
    LogicalModelMapperProvider<OrmEntityAttributeLogicalModel> {

    /**
     * Only getName, getTypeName and the icon of non-transient attributes are delegated to this
     * default provider.
     */
    private val defaultProvider = OrmEntityAttributeLogicalModelPresentationProvider()

    override fun getName(t: OrmEntityAttributeLogicalModel): String {
        return defaultProvider.getName(t)
    }

    override fun getIcon(t: OrmEntityAttributeLogicalModel): Icon {
        // Transient attributes get their own icon, whatever the default provider would choose.
        if (t.attribute.isTransient) return JpaIcons.SpringData.TransientEntityAttribute
        return defaultProvider.getIcon(t)
    }

    override fun getTypeName(t: OrmEntityAttributeLogicalModel): String {
        return defaultProvider.getTypeName(t)
    }

    override fun getColoredText(t: OrmEntityAttributeLogicalModel): List<ColoredFragment> {
        val attribute = t.attribute
        val ormMappingProvider = OrmMappingProvider.findForFramework(attribute.ormFramework)
        val result = ArrayList<ColoredFragment>()
        // Attributes reached through an embedded value are prefixed with its name, so embedded
        // name address and attribute city give address.city.
        val name = (t.sourceEmbeddedName?.plus(".") ?: "") + t.attribute.name
        result.add(
            ColoredFragment(name, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES))
        // Association attributes show only the target type and the source entity and return here,
        // so they never get a column part.
        if (attribute.associationCardinality != null) {
            // Prefers the target type reported by the mapping provider and falls back to the inner
            // type of the attribute's declared type.
            val type = (ormMappingProvider?.getAttributeTargetType(t.entity, attribute)
                ?: attribute.typeFqn.inner).className
            result.add(ColoredFragment(" $type",
                SimpleTextAttributes.GRAYED_ATTRIBUTES))
            t.from?.let {
                result.add(ColoredFragment(" | ${it.name}", SimpleTextAttributes.GRAYED_ATTRIBUTES))}; return result
        }

        val targetEntity = getTargetEntity(t.entity);
        // Embedded attributes, and attributes whose target entity is a mapped superclass, get no
        // maps part.
        if (!attribute.isEmbedded && (targetEntity as? AbstractJpaOrmEntity)?.isMappedSuperclass != true) {
            val targetColumn = getDbColumn(targetEntity, attribute, t.from, t.sourceEmbeddedName)

            val maps = JpaModelBundle.message("logical.orm.attribute.maps")
            // With a resolved column the fragments are name, maps text, column name and column
            // type, so the column name is fragment index 2, which handleClick relies on.
            if (targetColumn != null) {
                result.add(ColoredFragment(" $maps ",
                    SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES))
                result.add(ColoredFragment(targetColumn.name,
                    SimpleTextAttributes.LINK_ATTRIBUTES))
                result.add(ColoredFragment(" ${targetColumn.dasType.specification}", SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES))
            } else if (ormMappingProvider != null) {
                val tableAndColumnNames = ormMappingProvider
                    .getNavigationTableAndColumnNames(attribute, targetEntity, t.from, t.sourceEmbeddedName)
                if (tableAndColumnNames != null) {
                    val column = tableAndColumnNames.second
                    result.add(ColoredFragment(" $maps ",
                        SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES))
                    result.add(ColoredFragment(column,
                        SimpleTextAttributes(SimpleTextAttributes.STYLE_UNDERLINE,
                            SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES.fgColor,
                            SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES.bgColor
                        )
                    ))
                }
            }
        }
        // Appends the source entity, preferring the name of its live PSI class over the model's
        // stored name.
        t.from?.let {
            val psiClass = it.classPsiPointer?.element
            result.add(ColoredFragment(" | ${psiClass?.name ?: it.name}", SimpleTextAttributes.GRAYED_ATTRIBUTES)) }
        return result
    }

    override fun handleClick(t: OrmEntityAttributeLogicalModel, fragmentIndex: Int): CompletableFuture<Boolean> {
        if (fragmentIndex != 2) return CompletableFuture.completedFuture(false) // only the column name is clickable
        val future = CompletableFuture<Boolean>()
        // The column lookup runs as a non-blocking read action on the application executor, and
        // its result is passed to completeClick on the UI thread under any modality.
        ReadAction.nonBlocking<DbColumn?> { getDbColumn(getTargetEntity(t.entity), t.attribute, t.from, t.sourceEmbeddedName) }
            .finishOnUiThread(ModalityState.any()) { completeClick(future, it) }
            .submit(AppExecutorUtil.getAppExecutorService())
        return future
    }

    /**
     * Follows association attributes to their target type, logical models to their entity and
     * embeddables to their first owner, recursing until none applies. For example, an attribute of
     * an embeddable used by an entity resolves to that entity.
     */
    private fun getTargetEntity(ormEntity: OrmEntity): OrmEntity {
        if (ormEntity is OrmEntityAssociationAttribute) return getTargetEntity(ormEntity.typeEntity)
        else if (ormEntity is OrmEntityAttributeLogicalModel) return getTargetEntity(ormEntity.entity)

        val embeddedOwners = OrmSearcher.getForFramework(ormEntity.ormFramework).findEmbeddedEntityOwner(ormEntity)
        if (embeddedOwners.isNotEmpty()) return getTargetEntity(embeddedOwners.keys.first())

        return ormEntity
    }

    override fun type(t: OrmEntityAttributeLogicalModel): String = getName(t)

    /**
     * Builds the key-value view for logical-model mappers from the attribute type, optional
     * cardinality, source entity and column. A features entry is added only when at least one flag
     * is set.
     */
    override fun attributes(t: OrmEntityAttributeLogicalModel): HashMap<String, Any> {
        val attrs = HashMap<String, Any>()
        attrs["type"] = t.attribute.typeFqn.getName(true)
        t.attribute.associationCardinality?.name?.let { attrs["cardinality"] = it }
        t.from?.name?.let { attrs["source-entity"] = it }
        val entity = getTargetEntity(t.entity)
        if (!t.attribute.isEmbedded && (entity as? AbstractJpaOrmEntity)?.isMappedSuperclass != true) {
            getDbColumn(entity, t.attribute, t.from, t.sourceEmbeddedName)?.name?.let { attrs["db-column"] = it }
        }
        val features = ArrayList<String>()
        if (t.attribute.isId) features.add("identifier")
        if (t.attribute.isTransient) features.add("transient")
        if (t.attribute.isEmbedded) features.add("embedded")
        // joinToString uses its default comma-and-space separator, so an embedded identifier gives
        // identifier, embedded.
        if (features.isNotEmpty()) attrs["features"] = features.joinToString()
        return attrs
    }

    /**
     * Navigates only when a column was found, and completes the future with that outcome, so a
     * missing column completes it with false.
     */
    private fun completeClick(future: CompletableFuture<Boolean>, dbColumn: DbColumn?) {
        if (dbColumn != null) {
            DbNavigationUtils.navigateToDatabaseView(dbColumn, true)
        }
        future.complete(dbColumn != null)
    }

}
