// Stand-in for the host's UAST qualified references: org.jetbrains.uast.UQualifiedReferenceExpression
package org.jetbrains.uast;

public interface UQualifiedReferenceExpression extends UReferenceExpression {
  UExpression getReceiver();
}
