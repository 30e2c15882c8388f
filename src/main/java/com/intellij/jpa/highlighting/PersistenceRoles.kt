/*
 * Looks up the persistence role of a given type on a class, returning the first match in the order
 * PersistenceCommonUtil reports the roles, or null when none matches.
 */
package com.intellij.jpa.highlighting

import com.intellij.persistence.roles.PersistenceClassRole
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass

/** The class's first persistence role of the type. */
fun findPersistenceRole(psiClass: PsiClass, type: PersistenceClassRoleEnum): PersistenceClassRole? =
  PersistenceCommonUtil.getPersistenceRoles(psiClass).firstOrNull { it.type == type }

/**
 * The JvmName keeps this extension apart from the top-level function, since both would otherwise
 * compile to the same JVM signature.
 */
@JvmName("findClassPersistenceRole")
fun PsiClass.findPersistenceRole(type: PersistenceClassRoleEnum): PersistenceClassRole? = findPersistenceRole(this, type)
