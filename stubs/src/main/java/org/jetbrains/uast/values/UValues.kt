// Stand-in for the host's UAST evaluation values: org.jetbrains.uast.values (UValue, UConstant, UDependentValue, UCallResultValue)
package org.jetbrains.uast.values

import org.jetbrains.uast.UExpression
import org.jetbrains.uast.UResolvable

open class UValue

/** A value known from the expression that gives it. */
class UConstant(val value: Any?, val source: UExpression?) : UValue()

/** The value of another variable that this one was given. */
class UDependentValue(val value: UValue) : UValue()

/** What a call returned. */
class UCallResultValue(val resolvable: UResolvable) : UValue()

object UUndeterminedValue : UValue()
