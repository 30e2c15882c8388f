package com.intellij.jpa.ql.psi;

/** A select statement; its query is its child. */
public interface QlSelectStatement extends QlStatement {
}
