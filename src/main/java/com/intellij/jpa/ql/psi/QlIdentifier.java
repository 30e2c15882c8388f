package com.intellij.jpa.ql.psi;

/** The name of an alias definition. */
public interface QlIdentifier extends QlCompositeElement {
}
