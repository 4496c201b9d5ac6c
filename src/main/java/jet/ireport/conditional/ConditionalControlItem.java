/*
 * Pairs a condition expression with the properties it controls, with a structural equality test
 * against another item.
 */
package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

public interface ConditionalControlItem {

	public IExpression getCondition();
	public List getControlledProperties();
	public boolean isEquals(ConditionalControlItem controlItem);
	
}
