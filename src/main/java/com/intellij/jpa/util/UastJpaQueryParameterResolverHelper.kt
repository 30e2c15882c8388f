/*
 * Traces UAST expressions back to the values behind them. A reference becomes its variable's
 * initializer or, failing that, the value the enclosing method's UAST evaluator gives it, with
 * dependent values unwrapped until a constant or call result is reached. Call chains are walked
 * back through receivers to find where a run of matching-typed calls begins.
 */
package com.intellij.jpa.util

import com.intellij.psi.PsiTypes
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UPolyadicExpression
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UVariable
import org.jetbrains.uast.getContainingUMethod
import org.jetbrains.uast.toUElementOfType
import org.jetbrains.uast.evaluation.UEvaluator
import org.jetbrains.uast.evaluation.getEvaluationContextWithCaching
import org.jetbrains.uast.values.UCallResultValue
import org.jetbrains.uast.values.UConstant
import org.jetbrains.uast.values.UDependentValue
import org.jetbrains.uast.values.UValue

fun UExpression.resolveToLiteral(): UExpression? {
    return if (this is UReferenceExpression) {
        val uVariable: UVariable? = resolve().toUElementOfType<UVariable>()
        val declaredValue = uVariable?.uastInitializer
        // A reference that does not resolve to a variable, or a variable with no initializer,
        // falls back to evaluation inside the enclosing method.
        declaredValue ?: getContextValue()
    } else this
}

fun UReferenceExpression.getContextValue(): UExpression? {
    val containingUMethod: UMethod = getContainingUMethod() ?: return null
    val evaluationContext = containingUMethod.getEvaluationContextWithCaching()
    val evaluator = evaluationContext.getEvaluator(containingUMethod)
    return getContextValue(this, evaluator)
}

private fun getContextValue(reference: UReferenceExpression, evaluator: UEvaluator): UExpression? {
    val referenceValue = evaluator.evaluateVariableByReference(reference)
    // A constant yields its source expression and a call result yields its call; any other value
    // gives null.
    return when (val callSource = getCallSource(referenceValue)) {
        is UConstant -> callSource.source
        is UCallResultValue -> callSource.resolvable as? UExpression
        else -> null
    }
}

fun UExpression.getFirstLiteralIfPolyadic(): UExpression {
    return if (this is UPolyadicExpression) {
        // For "a" + b this returns "a"; with no operands the expression itself is kept.
        operands.firstOrNull() ?: this
    } else this
}

/**
 * Unwraps nested dependent values down to the underlying value.
 */
private fun getCallSource(uValue: UValue): UValue {
    var value = uValue
    while (value is UDependentValue) {
        value = value.value
    }
    return value
}

/**
 * Return the start element of the method chain
 *
 * `select().from()` - is a method chain and
 * * from() - method call
 * * select() - method call
 * * `select()` - start element of the method chain
 */
fun UExpression.getChainStart() : UExpression  {
    fun chainStartReceiver(uexpression: UExpression): UExpression? = when(uexpression) {
        is UCallExpression -> uexpression.receiver
        is UQualifiedReferenceExpression -> uexpression.receiver
        else -> null
    }

    val uExpressionParents = generateSequence(this, ::chainStartReceiver)

    val expressionType = expressionType ?: return this
    // A void call has no type to match, so the nearest expression with a non-void type is
    // returned, starting with this one and moving through its receivers.
    if (expressionType == PsiTypes.voidType()) {
        return uExpressionParents.firstOrNull { it.expressionType != PsiTypes.voidType() } ?: this
    }


    fun UExpression.chainStartAssignable(): Boolean {
        val parentType = this.expressionType ?: return false
        return expressionType.isAssignableFrom(parentType)
    }

    // The chain start is the last receiver in the unbroken run whose type this expression's type
    // accepts, e.g. select() in select().from() when both return the same type.
    return uExpressionParents
        .takeWhile { it.chainStartAssignable() }
        .lastOrNull() ?: this
}
