// Stand-in for the host's UAST evaluation: org.jetbrains.uast.evaluation (UEvaluationContext, UEvaluator)
package org.jetbrains.uast.evaluation

import com.intellij.psi.PsiAssignmentExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.PsiVariable
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UastContextKt
import org.jetbrains.uast.values.UCallResultValue
import org.jetbrains.uast.values.UConstant
import org.jetbrains.uast.values.UDependentValue
import org.jetbrains.uast.values.UUndeterminedValue
import org.jetbrains.uast.values.UValue

class UEvaluationContext {
  fun getEvaluator(method: UMethod): UEvaluator = UEvaluator(method)
}

/**
 * In this stub each call builds a new context, whereas the host caches one context per file.
 */
fun UElement.getEvaluationContextWithCaching(): UEvaluationContext = UEvaluationContext()

/** Values of variables in a method: what the last assignment before the reference gives, else the initializer. */
class UEvaluator(private val method: UMethod) {
  fun evaluateVariableByReference(reference: UReferenceExpression): UValue {
    val variable = reference.resolve() as? PsiVariable ?: return UUndeterminedValue
    val before = reference.sourcePsi?.textRange?.startOffset ?: return UUndeterminedValue
    var value = variable.initializer
    fun walk(e: PsiElement) {
      if (e is PsiAssignmentExpression && e.textRange.endOffset <= before &&
          (e.lExpression as? PsiReferenceExpression)?.resolve() == variable) {
        value = e.rExpression
      }
      e.children.forEach(::walk)
    }
    method.sourcePsi?.let(::walk)
    return when (val v = value) {
      is PsiLiteralExpression -> UConstant(v.value, UastContextKt.toUElement(v) as UExpression)
      is PsiMethodCallExpression -> UCallResultValue(UastContextKt.toUElement(v) as UCallExpression)
      is PsiReferenceExpression -> (UastContextKt.toUElement(v) as? UReferenceExpression)
        ?.let { UDependentValue(evaluateVariableByReference(it)) } ?: UUndeterminedValue
      else -> UUndeterminedValue
    }
  }
}
