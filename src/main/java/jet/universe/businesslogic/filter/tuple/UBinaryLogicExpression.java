/*
 * Logical combination of two operands, each a boolean or variable expression, stored as children
 * whose list positions are kept in exp1 and exp2.
 */
package jet.universe.businesslogic.filter.tuple;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UBinaryLogicExpression extends ULogicExpression
{
	/**
	 * Both slots start at -1, meaning unset, and the getters return null for them. The first
	 * setter call for a slot records the child count at that moment as its position, and later
	 * calls replace the operand in place.
	 */
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -1);

	public UBinaryLogicExpression()
	{
		this.setType(1314817);
	}

	public void setExpression1(UBooleanExpression exp)
	{
		setExp(exp, exp1);
	}

	public void setExpression2(UBooleanExpression exp)
	{
		setExp(exp, exp2);
	}

	public void setExpression1(UVariableExpression exp)
	{
		setExp(exp, exp1);
	}

	public void setExpression2(UVariableExpression exp)
	{
		setExp(exp, exp2);
	}

	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}

	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	public String getInstancePrefix()
	{
		return "UBinaryLogicExpression";
	}

	private static final java.util.HashMap nameIdx = new java.util.HashMap(5);
	static
	{
		nameIdx.put("operator", new Integer(0));
		nameIdx.put("isParenthesized", new Integer(1));
		nameIdx.put("exp2", new Integer(2));
		nameIdx.put("exp1", new Integer(3));
		nameIdx.put("type", new Integer(4));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
