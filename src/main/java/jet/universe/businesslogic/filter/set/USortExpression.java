/*
 * Sort step of a set filter: the constructor fixes its operator and type codes, and each sort key
 * is stored as a USortInfo child.
 */
package jet.universe.businesslogic.filter.set;

import jet.controls.JetObject;

public class USortExpression extends USetExpression
{
	public USortExpression()
	{
		this.setOperator(301989889);
		this.setType(139265);
	}

	public void addSortInfo(USortInfo info)
	{
		add(info);
	}

	/**
	 * @return java.util.Vector USortInfo object(USortInfo)
	 */
	public java.util.Vector getSortInfoList()
	{
		// Builds a new Vector holding only the USortInfo children, in child order. It is empty
		// when no sort key was added, and other children are skipped.
		java.util.Vector ret = new java.util.Vector();
		java.util.Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JetObject obj = (JetObject) children.elementAt(i);
			if (obj instanceof USortInfo)
				ret.add(obj);
		}
		return ret;
	}

	public String getInstancePrefix()
	{
		return "USortExpression";
	}

}
