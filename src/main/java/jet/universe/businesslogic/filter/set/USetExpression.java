/*
 * Base for set-level filter expressions, which carry an operator code and wrap a tuple or set
 * expression as a child. Both setExpression overloads just add the expression as a child.
 * getExpression returns the first child that is a filter expression, so subclasses can keep other
 * children, such as sort entries, alongside it.
 */
package jet.universe.businesslogic.filter.set;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;

public abstract class USetExpression extends UFilterExpression
{
	protected JetNumber operator = new JetNumber(this, "operator");

	public int getOperator()
	{
		return operator.get();
	}

	void setOperator(int operator)
	{
		this.operator.set(operator);
	}

	public void setExpression(UTupleExpression exp)
	{
		setExp(exp);
	}

	public void setExpression(USetExpression exp)
	{
		setExp(exp);
	}

	private void setExp(UFilterExpression exp)
	{
		add(exp);
	}

	/**
	 * Scans the children in order and returns the first UFilterExpression, or null if there is
	 * none. While an earlier one remains, an expression added later is never returned.
	 */
	public UFilterExpression getExpression()
	{
		java.util.Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JetObject obj = (JetObject) children.elementAt(i);
			if (obj instanceof UFilterExpression)
				return (UFilterExpression) obj;
		}

		return null;
	}

	public String getInstancePrefix()
	{
		return "USetExpression";
	}

	private static final java.util.HashMap nameIdx = new java.util.HashMap(3);
	static
	{
		nameIdx.put("operator", new Integer(0));
		nameIdx.put("isParenthesized", new Integer(1));
		nameIdx.put("type", new Integer(2));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}
}
