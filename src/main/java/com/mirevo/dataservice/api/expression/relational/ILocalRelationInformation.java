package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Information of an operator that combines two relations locally.
 */
public interface ILocalRelationInformation extends IOperatorInformation
{
	/**
	 * How null values are matched.
	 */
	public int getNullStrategy();
}
