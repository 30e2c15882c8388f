// Stand-in for the host's UAST binary and polyadic expressions: org.jetbrains.uast.UPolyadicExpression
package org.jetbrains.uast;

import java.util.List;

public interface UPolyadicExpression extends UExpression {
  List<UExpression> getOperands();
}
