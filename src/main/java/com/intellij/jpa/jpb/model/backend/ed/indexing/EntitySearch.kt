package com.intellij.jpa.jpb.model.backend.ed.indexing

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.util.CollectionQuery
import com.intellij.util.Query

/** Finds the entity classes of a project by their annotation. */
class EntitySearch(private val project: Project) {
  enum class SearchScope { PROJECT_PRODUCTION }

  /** The entity classes in the scope; the module, when given, names the libraries that decide javax or jakarta. */
  fun getEntitiesQuery(scope: GlobalSearchScope, module: Module?): Query<PsiClass> {
    val facade = JavaPsiFacade.getInstance(project)
    val classes = JpaEntityAnnotation.Entity.fqns.mapNotNull { facade.findClass(it, GlobalSearchScope.allScope(project)) }
      .flatMap { AnnotatedElementsSearch.searchPsiClasses(it, scope).findAll() }.distinct()
    return CollectionQuery(classes)
  }

  val projectEntities: Collection<PsiClass>
    get() = getEntitiesQuery(GlobalSearchScope.projectScope(project), null).findAll()

  /** The entity whose table has the name (case ignored, as databases compare unquoted names). */
  fun findByTableName(tableName: String, module: Module?, scope: SearchScope): PsiClass? {
    val searchScope = module?.let { GlobalSearchScope.moduleScope(it) } ?: GlobalSearchScope.projectScope(project)
    return getEntitiesQuery(searchScope, module).findAll().firstOrNull { EntityUtil.getTable(it, true).equals(tableName, true) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): EntitySearch = project.getService(EntitySearch::class.java)
  }
}
