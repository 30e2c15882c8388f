// Stand-in for the host's UAST elements with a name anchor: org.jetbrains.uast.UAnchorOwner
package org.jetbrains.uast;

public interface UAnchorOwner extends UElement {
  /** The element's name, or null. */
  UIdentifier getUastAnchor();
}
