package com.intellij.jpa.jpb.model.orm.model;

/** An ORM framework whose units and entities the model knows; frameworks are compared by identity. */
public interface OrmFramework {
}
