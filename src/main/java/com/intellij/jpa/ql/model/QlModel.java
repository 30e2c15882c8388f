package com.intellij.jpa.ql.model;

/** The persistence model a query is resolved against: its entities and their attributes. */
public abstract class QlModel {
}
