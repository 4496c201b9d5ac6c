/*
 * Top-N step of a set filter: the constructor fixes its type and operator codes, and two numeric
 * properties, topNInfo and value, hold an info-type number and an integer value set by callers.
 */
package jet.universe.businesslogic.filter.set;

import jet.controls.JetNumber;

public class UTopNSortExpression extends USetExpression
{
	protected JetNumber topNInfo = new JetNumber(this, "topNInfo");
	protected JetNumber value = new JetNumber(this, "value");

	public UTopNSortExpression()
	{
		this.setType(139266);
		this.setOperator(301989890);
	}

	public void setTopNInfo(int infoType)
	{
		topNInfo.set(infoType);
	}

	public int getTopNInfo()
	{
		return topNInfo.get();
	}

	public int getValue()
	{
		return value.get();
	}

	public void setValue(int value)
	{
		this.value.set(value);
	}

	public String getInstancePrefix()
	{
		return "UTopNSortExpression";
	}

	/**
	 * Lists all five indexed property names: its own two plus the three that the set expression
	 * base lists.
	 */
	private static final java.util.HashMap nameIdx = new java.util.HashMap(5);
	static
	{
		nameIdx.put("topNInfo", new Integer(0));
		nameIdx.put("operator", new Integer(1));
		nameIdx.put("isParenthesized", new Integer(2));
		nameIdx.put("value", new Integer(3));
		nameIdx.put("type", new Integer(4));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}

}
