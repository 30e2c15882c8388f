/*
 * Infers a project-wide SQL dialect from the JDBC drivers visible in the project. It finds every
 * class that implements java.sql.Driver and matches each one by qualified name against the known
 * database types. The result is a language only when the matched types resolve to exactly one. The
 * result is cached per project.
 */
package com.intellij.jpa.ql

import com.intellij.java.library.JavaLibraryModificationTracker
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.ql.lang.inject.JpaSqlDialectDetector
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

class JavaDependenciesJpaSqlDialectDetector : JpaSqlDialectDetector {

  override fun detectSqlDialect(psiElement: PsiElement): Language? {
    val project = psiElement.project
    // The cached value is keyed on the project and recomputed only when the Java library tracker
    // reports a change.
    return CachedValuesManager.getManager(psiElement.project).getCachedValue(project) {
      CachedValueProvider.Result.create(getProjectDialect(project),
                                        JavaLibraryModificationTracker.getInstance(project))
    }
  }

  private fun getProjectDialect(project: Project): Language? {
    val scope = GlobalSearchScope.allScope(project)
    val driverClass = JavaPsiFacade.getInstance(project).findClass("java.sql.Driver", scope) ?: return null
    // Searches the full scope deeply, so indirect implementors are found too, and leaves out
    // anonymous classes.
    val allDrivers = ClassInheritorsSearch.search(driverClass, scope, true, true, false).toList()
    val languageIds = allDrivers
      .mapNotNull { dbClass -> DbType.DEFAULT_DB_TYPES.find { it.driverClass == dbClass.getQualifiedName() } }
      .mapNotNull { it.languageId }
    // Two drivers of the same database collapse to one language and it is returned. Drivers for
    // two databases, or none at all, give null.
    val languages = languageIds.mapNotNull { Language.findLanguageByID(it) }.distinct()
    if (languages.size == 1) {
      return languages.first()
    }
    return null
  }

}
