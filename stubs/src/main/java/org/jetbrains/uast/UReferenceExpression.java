// Stand-in for the host's UAST references: org.jetbrains.uast.UReferenceExpression
package org.jetbrains.uast;

public interface UReferenceExpression extends UExpression, UResolvable {
}
