/*
 * Configures table filtering: where conditions, selected columns, all columns and one sort column.
 */
package com.mirevo.interfaces.query;

public interface TableFilter {

  boolean setSimpleTableWhere(SimpleTableWhere[] theSimpleTableWhere);

  boolean setSelectedColumn(String[] theColumn);

  boolean setSortByColumn(String theColumn);

  boolean setAllColumns(String[] theColumn);
}
