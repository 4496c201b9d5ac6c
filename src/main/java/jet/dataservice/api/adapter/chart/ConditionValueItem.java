/*
 * Interface for one condition entry: an IExpression with its expression string, a list of
 * controlled properties, an instance name and two flags.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

public interface ConditionValueItem {
	public IExpression getCondition();
	public List getControlledProperties();
	public String getInstance();
	public boolean isQuery();
	public boolean usePercentage();
	public String getExpressionStr();
}
