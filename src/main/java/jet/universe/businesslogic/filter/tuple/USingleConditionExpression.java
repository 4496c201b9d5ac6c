/*
 * Condition over one operand, either a variable or a calculated expression, stored as a child
 * whose position in the child list is kept in exp1.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class USingleConditionExpression extends UConditionExpression
{
	/**
	 * Starts at -1, so getExpression returns null until an operand is set. A later setExpression
	 * call replaces the operand at the same position instead of adding a second one.
	 */
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

	public USingleConditionExpression()
	{
		this.setType(1183746);
	}

	public void setExpression(UVariableExpression exp)
	{
		setExp(exp, exp1);
	}

	public void setExpression(UCalculateExpression exp)
	{
		setExp(exp, exp1);
	}
	
	public void getExpression(UVariableExpression exp)
	{
		setExp(exp, exp1);
	}	

	public UFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "USingleConditionExpression";
	}
	
	private static final java.util.HashMap nameIdx = new java.util.HashMap(4);
	static
	{
		nameIdx.put("operator", new Integer(0));
		nameIdx.put("isParenthesized", new Integer(1));
		nameIdx.put("exp1", new Integer(2));
		nameIdx.put("type", new Integer(3));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
