/*
 * Contract for turning a parameter expression string into a value; evaluation may fail by
 * throwing.
 */
package com.intellij.jpa.remote;

@SuppressWarnings("UnusedDeclaration")
public interface QueryParameterEvaluator {
  Object evaluateExpression(String expression) throws Exception;
}
