/*
 * Contract for choosing which of an ordered list of conditional expressions matches a record:
 * supply the expressions, context and control object, run dealExpressionCalculation, then read the
 * matched index.
 */
package jet.rptengine.util.expressionManager;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.ireport.conditional.ConditionalControlObject;

public abstract interface CalculatingManager
{
	public abstract void setIexpressionList(List expressions);

	public abstract void setExpressionContext(ExpressionContext context);

	public abstract void dealExpressionCalculation()
			throws DSException;

	public abstract int getExpressionIdx();

	public abstract List getApplyControlledProperties();

	public abstract void setConditionalContrObj(ConditionalControlObject conditionalControlObj);
}
