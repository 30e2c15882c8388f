// Stand-in for the host's UAST calls: org.jetbrains.uast.UCallExpression
package org.jetbrains.uast;

public interface UCallExpression extends UExpression, UResolvable {
  /** The qualifier of the call, or null. */
  UExpression getReceiver();

  java.util.List<UExpression> getValueArguments();
}
