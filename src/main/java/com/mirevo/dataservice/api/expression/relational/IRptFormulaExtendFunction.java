package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IExtendFunction;

/**
 * An extend function given by a report formula.
 */
public interface IRptFormulaExtendFunction extends IExtendFunction
{
}
