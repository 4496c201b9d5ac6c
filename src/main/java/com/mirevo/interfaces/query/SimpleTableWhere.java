/*
 * Read-only view of one column, operator and value condition.
 */
package com.mirevo.interfaces.query;

public interface SimpleTableWhere {

  String getColumn();

  String getOperator();

  String getValue();
}
