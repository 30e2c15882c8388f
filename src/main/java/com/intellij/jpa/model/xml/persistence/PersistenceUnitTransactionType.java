/*
 * Lists the transaction-type values a persistence unit accepts: JTA or RESOURCE_LOCAL.
 */
package com.intellij.jpa.model.xml.persistence;

public enum PersistenceUnitTransactionType {
  JTA, RESOURCE_LOCAL
}
