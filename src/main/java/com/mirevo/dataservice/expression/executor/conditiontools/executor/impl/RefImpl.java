/*
 * Names a column in a filter and, as a VarNodeImpl, carries that column's value for the current
 * row. Equality and the bracketed text form both depend on the name alone.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * A reference to a column by name. The filter registers it against its column
 * and puts the column's value of the current row into it before the filter is
 * interpreted.
 */
public class RefImpl extends VarNodeImpl implements IRef {

	private final String referenceName;

	public RefImpl(String referenceName) {
		super();
		this.referenceName = referenceName;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public int FilterType() {
		return ExpTypes.REFERENCE;
	}

	/**
	 * True for a reference to the same name.
	 */
	public boolean equals(IFilterExpression expression) {
		// This overloads Object.equals rather than overriding it. A null name never matches, not
		// even another null name.
		return expression instanceof IRef
				&& referenceName != null
				&& referenceName.equals(((IRef) expression).getReferenceName());
	}

	/**
	 * A column named qty is written as [qty].
	 */
	public String toExpString() {
		return "[" + referenceName + "]";
	}
}
