/*
 * Contract for evaluating a conditional control object's conditions against an expression context,
 * and for exposing the matched condition index and the properties to apply.
 */
package jet.datastream.chartConditionFC.calculating;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptengine.util.expressionManager.ExpressionContext;

public interface CalculatingManager {
	int getExpressionIdx();
	void setConditionalContrObj(ConditionalControlObject contrObj);
	void setExpressionContext(ExpressionContext context);
	void dealFormattingCalculation() throws DSException;
	List getApplyControlledProperties();
}
