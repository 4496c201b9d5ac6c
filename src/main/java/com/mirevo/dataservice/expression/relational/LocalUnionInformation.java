/*
 * Carries the settings of a union: an operator type given to the parent class, a compatible level,
 * a distinct type and an optional column list. Values are stored as passed and read back through
 * getters. The column list stays null unless the four-argument constructor is used.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;

import jet.dataengine.api.expression.ConditionException;

public final class LocalUnionInformation extends	LocalRelationInformation implements IUnionInformation {
	private int compatibleLevel;

	private int distinctType;
	/**
	 * Keeps the caller's array reference rather than a copy, so later changes to that array show
	 * through getSpecify_Columns.
	 */
	String[] specify_Columns = null;

	public LocalUnionInformation(int operatorType,int compatibleLevel, int distinctType,String[] columns)
			throws ConditionException {
		this(operatorType,compatibleLevel,distinctType);
		specify_Columns=columns;
	}
	
	public LocalUnionInformation(int operatorType,int compatibleLevel, int distinctType)
	throws ConditionException{
		super(operatorType);
		this.compatibleLevel = compatibleLevel;
		this.distinctType = distinctType;
	}

	@Override
	public int getCompatibleLevel() {
		return this.compatibleLevel;
	}

	@Override
	public int getDistinctType() {
		return this.distinctType;
	}

	@Override
	public int informationType() {
		return 0;
	}

	@Override
	public String []getSpecify_Columns(){
		return specify_Columns;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
