/*
 * Adds an action that opens, in the database view, the table mapped by a persistent class or the
 * column mapped by one of its members, depending on which declaration the smart pointer holds.
 * Both update and actionPerformed run the same lookups, so what enables the action is what it
 * navigates to. getPsiClass finds the enclosing Java class. findTableCandidates guesses table
 * names and resolves them against the class's data sources. getDbColumn matches the declaration to
 * an ORM attribute, going through the owning entity when the class is embeddable.
 */
package com.intellij.jpa.highlighting

import com.intellij.database.psi.DbColumn
import com.intellij.database.util.sequences.SequenceFun
import com.intellij.database.view.DbNavigationUtils
import com.intellij.jpa.JpaMessages
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.util.SUastUtils
import com.intellij.jpa.model.common.persistence.mapping.Entity
import com.intellij.jpa.util.getDbColumn
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.persistence.roles.PersistenceClassRole
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiClass
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.uast.UastSmartPointer
import com.intellij.util.text.NameUtilCore
import icons.DatabaseIcons
import kotlin.sequences.Sequence
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UParameter
import org.jetbrains.uast.toUElement

/**
 * Opens the database table mapped by an entity class, or the column mapped by one of its attributes, in the database view
 */
internal class OpenInDatabaseViewAction(private val declarationPointer: UastSmartPointer<out UDeclaration>) :
  AnAction({ JpaMessages.message("action.Jpa.OpenInDatabaseView") }, DatabaseIcons.Table) {
  override fun update(e: AnActionEvent) {
    val psiClass = getPsiClass()
    e.presentation.isEnabledAndVisible = psiClass != null && PersistenceCommonUtil.getPersistenceRoles(psiClass)
      .isNotEmpty() && run {
      // A class declaration needs at least one resolved table to enable the action; any other
      // declaration needs a concrete column.
      if (declarationPointer.element is UClass) {
        return@run SequenceFun.isNotEmpty(findTableCandidates(psiClass))
      }
      getDbColumn(psiClass, PersistenceCommonUtil.getPersistenceRoles(psiClass)) != null
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    getPsiClass()?.let { psiClass ->
      if (declarationPointer.element is UClass) {
        // Only the first resolved table is opened; candidates are tried in the order entity table
        // name, class name, then snake-case name.
        val first = findTableCandidates(psiClass).firstOrNull()
        (first?.element?.navigationElement as? Navigatable)?.navigate(true)
        return
      }
      getDbColumn(psiClass, PersistenceCommonUtil.getPersistenceRoles(psiClass))?.let {
        DbNavigationUtils.navigateToDatabaseView(it, true)
      }
    }
  }

  // Background updates let the ORM and data source lookups in update run off the UI thread.
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  // Tries the nearest enclosing PsiClass first, then falls back to the javaPsi of the enclosing
  // UAST class.
  private fun getPsiClass(): PsiClass? {
    val element = declarationPointer.element
    return when {
      element is UClass -> element.javaPsi
      element != null -> PsiTreeUtil.getParentOfType(element, PsiClass::class.java, true)
      else -> null
    } ?: element?.let { PsiTreeUtil.getParentOfType(it, UClass::class.java, true) }?.javaPsi
  }

  private fun getDbColumn(entityClass: PsiClass, roles: Array<PersistenceClassRole>): DbColumn? {
    val element = declarationPointer.element ?: return null
    if (element is UClass) return null
    // A parameter is replaced by the same-named field of its containing class, so it can be
    // compared with attribute navigation elements.
    val targetPsi = if (element is UParameter) {
      SUastUtils.getContainingClass(element.sourcePsi)?.fields?.find { it.name == element.name }
    }
    else {
      element.sourcePsi
    }
    val finder = OrmSearcher.getForFramework(JpaOrmFramework)
    if (roles.any { it.type == PersistenceClassRoleEnum.EMBEDDABLE }) {
      val embeddableEntity = finder.findOrCreateEmbeddedEntity(entityClass) ?: return null
      // Only the first owning entity is used, so an embeddable shared by several entities resolves
      // to a column in one of them, named within that owner's context.
      val (owner, context) = finder.findEmbeddedEntityOwner(embeddableEntity).entries.firstOrNull() ?: return null
      // An attribute matches when its navigation element equals the target directly or through its
      // UAST source PSI.
      val attribute = embeddableEntity.attributes.find { attribute ->
        attribute.isValid && (targetPsi == attribute.navigationElement || targetPsi == attribute.navigationElement.toUElement()?.sourcePsi)
      } ?: return null
      return getDbColumn(owner, attribute, embeddableEntity, context.name)
    }
    else {
      val entity = finder.findEntityForClass(entityClass) ?: return null
      val attribute = entity.attributes.find { attribute ->
        attribute.isValid && (targetPsi == attribute.navigationElement || targetPsi == attribute.navigationElement.toUElement()?.sourcePsi)
      } ?: return null
      return getDbColumn(entity, attribute)
    }
  }

  private fun findTableCandidates(psiClass: PsiClass): Sequence<ResolveResult> {
    val entity = psiClass.findPersistenceRole(PersistenceClassRoleEnum.ENTITY)?.persistentObject as? Entity
    val tableCandidateInfo = psiClass.suggestTableAndSchema(entity)
    if (tableCandidateInfo.tableNameCandidates.isEmpty()) return emptySequence()
    val tableVariants = ORMReferencesUtil.getTableVariants(ORMReferencesUtil.getDataSources(psiClass), tableCandidateInfo.schemaCandidate)
    return tableCandidateInfo.tableNameCandidates.asSequence()
      .flatMap { name -> ORMReferencesUtil.getDbElementResolveResults(tableVariants, name).asSequence() }
  }

  private fun PsiClass.suggestTableAndSchema(entity: Entity?): TableCandidateInfo {
    // For a class OrderItem with no explicit table name, the candidates are {"OrderItem",
    // "Order_Item"}; the set drops duplicates when names coincide.
    val entityTableName = entity?.table?.tableName?.getStringValue()
    val className = name
    // Keeps only words beginning with a letter or digit, so separator pieces are not joined into
    // the snake-case name.
    val classNameSnakeCase = NameUtilCore.nameToWordList(className ?: "")
      .filter { it.isNotEmpty() && it[0].isLetterOrDigit() }
      .joinToString("_")
    return TableCandidateInfo(
      setOfNotNull(entityTableName, className, classNameSnakeCase),
      entity?.table?.schema?.value
    )
  }

  // schemaCandidate comes from the entity's table mapping and is null when there is no entity or
  // no schema value.
  private data class TableCandidateInfo(val tableNameCandidates: Set<String>, val schemaCandidate: String?)
}
