/*
 * Declares a security filter given as column, operator and value, plus a whereClause string;
 * setters return a boolean, and getPredicate returns a String array.
 */
package com.mirevo.interfaces.query;

public interface SecurityFilterInfo {

    boolean setColumn(String theColumn);

    String getColumn();

    boolean setOperator(String theOperator);

    String getOperator();

    boolean setValue(String theValue);

    String getValue();

    String[] getPredicate();

    String getWhereClause();

    boolean setWhereClause(String theWhereClause);
}
