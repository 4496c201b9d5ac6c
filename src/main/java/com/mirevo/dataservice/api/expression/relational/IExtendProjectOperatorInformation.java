/*
 * Describes a combined extend and project step: the result column count, the projected
 * source-to-output name pairs, and the functions that compute extra columns. Lookup maps keyed by
 * output name tie each result column back to its function or its source column.
 */
package com.mirevo.dataservice.api.expression.relational;

import java.util.Map;

import jet.dataengine.api.expression.IExtendFunction;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Information of an operator that extends a relation with function columns
 * and may project it at the same time.
 */
public interface IExtendProjectOperatorInformation extends IOperatorInformation
{
	/**
	 * Whether the operator also projects the relation.
	 */
	public boolean isProject();

	/**
	 * The projected columns: pairs of source name and output name.
	 */
	public String[][] getProjects();

	/**
	 * The number of columns of the result.
	 */
	public int getColumnCount();

	/**
	 * The functions that compute the added columns; the extend name map points each output name to
	 * one of them.
	 */
	public IExtendFunction[] getExtendFunctions();

	/**
	 * Output name to the extend function computing it.
	 */
	public Map getExtendNameMap();

	/**
	 * Output name to the function of a projected column computed by a function.
	 */
	public Map getProjectFunctionNameMap();

	/**
	 * Output name to the source column name of a projected column.
	 */
	public Map getProjectMetaDataNameMap();
}
