/*
 * Picks the SQL dialect for a PSI element from the data sources attached to the persistence facets
 * of its module. A language is returned only when every data source that resolves to a language
 * agrees. A missing module, no such facets, or disagreeing sources all give null.
 */
package com.intellij.jpa.ql

import com.intellij.database.psi.DbPsiFacade
import com.intellij.facet.FacetManager
import com.intellij.jpa.ql.lang.inject.JpaSqlDialectDetector
import com.intellij.lang.Language
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.persistence.facet.PersistenceFacet
import com.intellij.psi.PsiElement

class FacetJpaSqlDialectDetector : JpaSqlDialectDetector {

  override fun detectSqlDialect(psiElement: PsiElement): Language? {
    val module = ModuleUtil.findModuleForPsiElement(psiElement) ?: return null
    return calculateDialect(module)
  }

  private fun calculateDialect(module: Module): Language? {
    val jpaFacets = FacetManager.getInstance(module).allFacets.filterIsInstance<PersistenceFacet>()
    if (jpaFacets.isEmpty()) {
      return null
    }
    val dbPsiFacade = DbPsiFacade.getInstance(module.project)
    var result: Language? = null
    for (facet in jpaFacets) {
      for (dataSourceId in facet.dataSourceIds) {
        // Null ids, unknown data sources and sources without a language are skipped and do not
        // affect agreement.
        if (dataSourceId == null) continue
        val source = dbPsiFacade.findDataSource(dataSourceId) ?: continue
        val language = source.language ?: continue
        if (result == null) {
          result = language
          continue
        }
        // For example, sources A and B with the same language keep that result, but a third source
        // with another language ends the search with null.
        if (result != language) {
          return null
        }
      }
    }
    return result
  }

}
