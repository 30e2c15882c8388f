/*
 * Wraps another action so that, when started from a JPA line marker, it receives an event carrying
 * the marked class's persistence context. On perform, the class is resolved from its smart pointer
 * and its persistence roles are mapped to persistence units. The original action then gets the
 * rebuilt event. The update thread is taken from the original action. Subclasses supply the text
 * and icon, and can reuse the event substitution.
 */
package com.intellij.jpa.highlighting

import com.intellij.jpa.facet.JpaModuleConfiguration
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.NlsActions
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass
import com.intellij.uast.UastSmartPointer
import java.util.function.Supplier
import javax.swing.Icon
import org.jetbrains.annotations.Nls
import org.jetbrains.uast.UClass

abstract class JpaLineMarkerActionWrapper(
    protected val classPointer: UastSmartPointer<UClass>,
    private val originalAction: AnAction?,
    @NlsActions.ActionText actionText: Supplier<@Nls String>,
    icon: Icon
) : AnAction(actionText, icon) {

    override fun actionPerformed(e: AnActionEvent) {
        originalAction?.actionPerformed(substituteEvent(e))
    }

    protected fun substituteEvent(e: AnActionEvent): AnActionEvent {
        // If the pointer no longer resolves to a class, the event is passed on unchanged.
        val psiClass: PsiClass = classPointer.element?.javaPsi ?: return e
        val jpaFacet: JpaModuleConfiguration? = JpaUtil.getJpaFacet(ModuleUtilCore.findModuleForFile(psiClass.containingFile))
        val roles = PersistenceCommonUtil.getPersistenceRoles(psiClass)
        val persistenceUnits = roles.map { it.persistenceUnit }
        // A class with no persistence roles keeps the original event; otherwise the units and the
        // module's facet, which may be null, form the new context.
        return if (persistenceUnits.isEmpty()) e else JpaUtil.createEventWithContext(e, jpaFacet, persistenceUnits)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        // With no original action, performing does nothing, so the background thread is only a
        // default.
        return originalAction?.actionUpdateThread ?: ActionUpdateThread.BGT
    }
}
