/*
 * Condition over three operands, each a variable or calculated expression, stored as children
 * whose list positions are held in exp1, exp2 and exp3. Each slot starts at -1 and is assigned on
 * its first set call, so child order follows the order of those first calls, not the operand
 * numbers.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UTripleConditionExpression extends UConditionExpression
{
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -1);
	protected JetNumber exp3 = new JetNumber(this, "exp3", -1);

	public UTripleConditionExpression()
	{
		this.setType(1576962);
	}

	public void setExpression1(UVariableExpression exp)
	{
		setExp(exp, exp1);
	}

	public void setExpression1(UCalculateExpression exp)
	{
		setExp(exp, exp1);
	}

	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}

	public void setExpression2(UVariableExpression exp)
	{
		setExp(exp, exp2);
	}

	public void setExpression2(UCalculateExpression exp)
	{
		setExp(exp, exp2);
	}

	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	/**
	 * Example: on an empty expression, setting operand 3, then 1, then 2 gives exp3 = 0, exp1 = 1
	 * and exp2 = 2, and getExpression3 then returns the first child.
	 */
	public void setExpression3(UVariableExpression exp)
	{
		setExp(exp, exp3);
	}

	public void setExpression3(UCalculateExpression exp)
	{
		setExp(exp, exp3);
	}

	public UFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "UTripleConditionExpression";
	}
	
	private static final java.util.HashMap nameIdx = new java.util.HashMap(6);
	static
	{
		nameIdx.put("exp3", new Integer(0));
		nameIdx.put("operator", new Integer(1));
		nameIdx.put("isParenthesized", new Integer(2));
		nameIdx.put("exp2", new Integer(3));
		nameIdx.put("exp1", new Integer(4));
		nameIdx.put("type", new Integer(5));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
