/*
 * Resolves the entity class for the file an editor shows: the first class declared in the file or,
 * when that class is a repository, the repository's domain class. A null editor, a missing project
 * or a file without classes gives null.
 */
package com.intellij.jpa.util

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

object JpaConsoleUtil {

    fun getEntityClassFromEditor(editor: Editor?): PsiClass? {
        if (editor != null) {
            val project = editor.project ?: return null
            val psiFile: PsiFile = SUastUtils.getPsiFile(editor)
            val file = psiFile.virtualFile
            // Injected code has a window file whose delegate is the host file; the fragment itself
            // is kept if the host has no PSI file.
            var currentFile: PsiFile = if (file is VirtualFileWindow) {
                PsiManager.getInstance(project).findFile(file.delegate) ?: psiFile
            } else {
                psiFile
            }
            val psiClass = (currentFile as? PsiClassOwner)?.classes?.firstOrNull() ?: return null
            return if (!RepositorySearch.isRepository(psiClass)) {
                psiClass
            } else {
                RepositorySearch.getInstance(project).getDomainClass(psiClass)
            }
        }

        return null
    }

}
