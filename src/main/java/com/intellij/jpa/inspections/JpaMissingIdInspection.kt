/*
 * Reports JPA entities whose model has no identifier attribute and offers a quick fix that adds a
 * Long field annotated with the JPA Id annotation. checkClass limits the check to entity roles,
 * and checkObjectHasId asks a facet and unit model browser for the entity's attributes. When no
 * attribute is an id, the problem is registered on the class anchor, and the fix holds a smart
 * pointer to that anchor. The fix opens its own write command, or it edits the file copy directly
 * during preview. After a real edit it moves the caret in the selected editor.
 */
package com.intellij.jpa.inspections

import com.intellij.codeInsight.intention.FileModifier
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInsight.intention.preview.IntentionPreviewUtils
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.javaee.constants.JpaAnnotationConstants
import com.intellij.jpa.highlighting.JpaHighlightingMessages
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.annotation
import com.intellij.jpa.jpb.model.psibuilder.pojobean.field
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.persistence.model.PersistentEntity
import com.intellij.persistence.roles.PersistenceClassRole
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.endOffset
import org.jetbrains.uast.UClass
import org.jetbrains.uast.anchorPsi
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement

class JpaMissingIdInspection : AbstractUastJpaInspection() {
  override fun checkClass(aClass: UClass?, role: PersistenceClassRole, holder: ProblemsHolder, isOnTheFly: Boolean) {
    val jpaObject = role.persistentObject
    // Other roles are never checked, even when their persistent object is an entity.
    if (jpaObject is PersistentEntity && role.type == PersistenceClassRoleEnum.ENTITY) {
      checkObjectHasId(aClass, jpaObject, role, holder)
    }
  }

  private fun checkObjectHasId(aClass: UClass?, jpaEntity: PersistentEntity, role: PersistenceClassRole, holder: ProblemsHolder) {
    // Without an anchor element there is nothing to highlight, so nothing is reported.
    val classIdentifyingElement = aClass?.anchorPsi ?: return
    val modelBrowser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(role.facet, role.persistenceUnit, null)
    val hasId = modelBrowser.queryAttributes(jpaEntity).any { it.attributeModelHelper.isIdAttribute }
    if (hasId) return
    // A smart pointer keeps the fix usable after the file is edited between highlighting and
    // applying.
    val elementPointer = SmartPointerManager.getInstance(classIdentifyingElement.project).createSmartPsiElementPointer(classIdentifyingElement)
    val message = JpaHighlightingMessages.message("persistent.entity.0.should.have.id", jpaEntity.name.value)

    holder.registerProblem(classIdentifyingElement, message, AddIdAttributeFix(elementPointer, role))
  }

  /**
   * Both fields are marked as reusable in preview, but getFileModifierForPreview still rebinds the
   * element pointer to the preview copy.
   */
  private class AddIdAttributeFix(@FileModifier.SafeFieldForPreview private val element: SmartPsiElementPointer<PsiElement>,
                                  @FileModifier.SafeFieldForPreview private val role: PersistenceClassRole) : LocalQuickFix {
    override fun getFileModifierForPreview(target: PsiFile): FileModifier? {
      // Finds the element at the same position in the preview copy; if the original is gone, no
      // preview fix is built.
      val newElement = PsiTreeUtil.findSameElementInCopy(element.element, target) ?: return null
      return AddIdAttributeFix(SmartPointerManager.getInstance(target.project).createSmartPsiElementPointer(newElement), role)
    }

    override fun getName() = familyName

    @IntentionFamilyName
    override fun getFamilyName(): String = JpaHighlightingMessages.message("quick.fix.name.add.id.attribute")

    /**
     * Returns false because addIdAttribute starts its own write command, and the preview path must
     * run without one.
     */
    override fun startInWriteAction() = false

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
      addIdAttribute(role, element)
    }

    override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
      val startElement = previewDescriptor.startElement ?: return IntentionPreviewInfo.EMPTY
      val psiFile = startElement.containingFile!!
      // The rebound fix edits only the copy, and the preview shows the resulting diff.
      val fix = getFileModifierForPreview(psiFile) as? LocalQuickFix ?: return IntentionPreviewInfo.EMPTY
      fix.applyFix(project, previewDescriptor)
      return IntentionPreviewInfo.DIFF
    }

    private fun addIdAttribute(role: PersistenceClassRole, element: SmartPsiElementPointer<PsiElement>) {
      val psiElement = element.element ?: return
      val uClass = psiElement.getUastParentOfType(UClass::class.java) ?: return

      val jpaEntity = role.persistentObject
      if (!jpaEntity.isValid) return
      // In unit test mode the base name comes from the test response instead of "id".
      val attributeName = if (ApplicationManager.getApplication().isUnitTestMode) JpaUtil.getTestUserResponse().name
        else "id"
      var uniqName = attributeName
      // to reduce algo complexity put limit for attribute search
      for (i in 0 until 100) {
        uniqName = "$attributeName${if (i == 0) "" else i.toString()}"
        if (uClass.fields.none { it.name == uniqName }) break
      }

      val pojoBeanWriter = PojoBeanWriter.getInstance(psiElement) ?: return
      // Wrapped in a lambda so the same generation runs directly in preview or inside the write
      // command.
      val attributeGenerationAction: () -> Unit = {
        val configuration = PojoBeanConfiguration.guessForPsiClass(uClass.javaPsi)
        pojoBeanWriter.addAttribute(configuration, uClass.javaPsi,
                                    field(uniqName, Fqn("Long", null)) {
                                      annotation(JpaAnnotationConstants.ID_ANNO.fqn(psiElement.project))
                                    },
                                    PsiMemberInsertionPlace(null, null, true)
        )
      }

      // Preview elements belong to a non-physical copy, so they are changed directly, with no
      // command or undo entry.
      val isInPreview = IntentionPreviewUtils.isPreviewElement(psiElement)
      if (isInPreview) {
        attributeGenerationAction()
      }
      else {
        WriteCommandAction.runWriteCommandAction(psiElement.project, JpaHighlightingMessages.message("quick.fix.name.add.id.attribute"),
                                                 null,
                                                 Runnable {
                                                   // In unit test mode a read-only file is made
                                                   // writable so the insertion can succeed.
                                                   if (ApplicationManager.getApplication().isUnitTestMode && !psiElement.containingFile.isWritable) {
                                                     psiElement.containingFile.virtualFile.isWritable = true
                                                   }

                                                   attributeGenerationAction()
                                                 },
                                                 null)
      }

      // Preview has no editor state to change, so navigation is skipped.
      if (isInPreview) return
      // Converts the class again from its source so the field list reflects the edit; the target
      // is the end of the first field's type reference.
      val navigateTo = (uClass.sourcePsi?.toUElement() as? UClass)?.fields?.firstOrNull()?.typeReference
        ?.sourcePsi?.endOffset ?: return
      val fileEditorManager = FileEditorManager.getInstance(psiElement.project)
      // Without a selected text editor the field is still added, but the caret is not moved.
      val editor = fileEditorManager.selectedTextEditor ?: return
      editor.caretModel.moveToOffset(navigateTo)
    }
  }
}
