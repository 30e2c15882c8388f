package com.intellij.jpa.ql.psi;

/** A statement of a query file: select, update or delete. */
public interface QlStatement extends QlCompositeElement {
}
