/*
 * Gives the names and attribute metadata of the columns an extend operator adds, as two arrays.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The columns an extend adds to a relation.
 */
public interface IExtendInformation extends IOperatorInformation
{
	public String[] getExtendNames();

	public JAttribute[] getExtendMetas();
}
