/*
 * Gives the column list of a project operator.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The columns a project keeps: pairs of input name and output name.
 */
public interface IProjectInformation extends IOperatorInformation
{
	/**
	 * Each inner array is one kept column, so the outer length is the column count.
	 */
	public String[][] getProjectNameMappings();
}
