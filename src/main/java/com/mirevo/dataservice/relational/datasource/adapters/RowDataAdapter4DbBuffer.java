/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

public class RowDataAdapter4DbBuffer {}
