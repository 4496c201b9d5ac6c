/*
 * Holds a condition and its own copy of the controlled properties; two items are equal when their
 * expressions are identical or equals(), and their property lists match in any order.
 */
package jet.ireport.conditional;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

class DefaultConditionalControlItem implements ConditionalControlItem {

	private IExpression expression;
	
	private List controlledProperties;
	
	DefaultConditionalControlItem(IExpression expression, List controlledProperties) {
		this.expression = expression;
		// Copying into a new Vector means later changes to the caller's list do not affect this
		// item; a null list throws NullPointerException.
		this.controlledProperties = new Vector(controlledProperties);
	}

	public IExpression getCondition() {
		return this.expression;
	}

	public List getControlledProperties() {
		return this.controlledProperties;
	}
	
	public boolean isEquals(ConditionalControlItem dst) {
		IExpression dstExp = dst.getCondition();
		// Also treats two null expressions as equal, through the == test.
		boolean isExpressionEquals = expression == dstExp ||
						( expression != null && expression.equals(dstExp) ) ? true : false;
		if ( !isExpressionEquals )
			return false;
		List dstControlledProperties = dst.getControlledProperties();	
		return ConditionalInstanceFactory.isEqualsList(controlledProperties, dstControlledProperties);
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof ConditionalControlItem ){
			return isEquals((ConditionalControlItem) obj);
		}
		return false;
	}	
	
}
