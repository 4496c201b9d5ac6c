package com.mirevo.dataservice.expression.context;

import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.query.ParameterValueList;

/**
 * This interface defines methods to operate special field.
 */
public interface IExpressionRuntimeContext extends IExpressionContext
{
	/**
	 * Get special fields.
	 * 
	 * @return the special fields.
	 */
	public SpecialFields getSpecialFields();
	
	/**
	 * Get input parameters.
	 * 
	 * @return the parameter value list.
	 */
	public ParameterValueList getParameterValueList();
}
