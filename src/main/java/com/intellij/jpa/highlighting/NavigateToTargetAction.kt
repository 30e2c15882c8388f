/*
 * Context action that navigates to the element held by a smart pointer. Its text is computed
 * inside a Supplier: "navigate to" plus the name when the element resolves to a named element,
 * otherwise a generic label. The icon is read once at construction from the element's
 * presentation, or left null if the element is gone.
 */
package com.intellij.jpa.highlighting

import com.intellij.jpa.JpaMessages
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.xml.ElementPresentationManager
import java.util.function.Supplier

internal class NavigateToTargetAction(private val psiElementPointer: SmartPsiElementPointer<PsiElement>)
    : AnAction(
    Supplier {
        /**
         * Any exception from resolving or naming the element yields null, which selects the
         * generic label.
         */
        val name = (try {
            (psiElementPointer.element as? PsiNamedElement)?.name
        }
        catch (e : Throwable) {
            null   // do not prevent showing context action even if name has failed
        })
        if (name != null) JpaMessages.message("action.Jpa.NavigateTo0", name)
        else JpaMessages.message("action.Jpa.NavigateToTarget")
    },
    psiElementPointer.element?.let { ElementPresentationManager.getIcon(it) }) {
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    // Elements that are not Navigatable, or no longer resolve, make this a no-op; true requests
    // focus.
    override fun actionPerformed(e: AnActionEvent) {
        (psiElementPointer.element as? Navigatable)?.navigate(true)
    }
}
