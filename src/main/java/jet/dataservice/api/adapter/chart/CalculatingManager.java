/*
 * Declares how chart conditions are evaluated: a condition object and an expression context are
 * supplied through setters, and calculateCondition then turns an array of WDbValue into a List or
 * throws DSException.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.expression.ExpressionContext;

public interface CalculatingManager {

	void setConditionalContrObj(ConditionValueObject conditionalContrObj);
	void setExpressionContext(ExpressionContext context);
	List calculateCondition(WDbValue[] values) throws DSException;
}
