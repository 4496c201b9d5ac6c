/*
 * Stores the type code and case flag that filter variables share, with plain setters and getters.
 * The type code starts at -1 and keeps that value until setDataType is called, so readers see -1
 * for a variable whose type was never set.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

/**
 * Base of the filter variables: the data type and whether text compares
 * case-sensitively, which it does unless told otherwise.
 */
public abstract class AVar implements IVar {

	private int dataType = -1;
	private boolean caseSensitive = true;

	public AVar() {
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * A variable that is not a single value, such as a list, is never null.
	 */
	public boolean isNull() {
		return false;
	}
}
