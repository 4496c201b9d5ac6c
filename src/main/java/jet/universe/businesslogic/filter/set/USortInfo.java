/*
 * One sort key: a reference expression plus a sort type number and an ignore-case flag. It keeps
 * its own child Vector and overrides add, remove and getChildren to use it, so the reference is
 * read from position 0 of that Vector.
 */
package jet.universe.businesslogic.filter.set;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.util.HashVector;

public class USortInfo extends JetObject implements JetContainable
{
	private JetNumber sortType = new JetNumber(this, "sortType");
	private JetBoolean ignoreCase = new JetBoolean(this, "ignoreCase");

	public UReferenceExpression getReference()
	{
		// Returns null when there are no children; otherwise it casts the first child, so any
		// other kind of child at position 0 causes a ClassCastException.
		if (getChildren().size() == 0)
			return null;
		return (UReferenceExpression) getChildren().get(0);
	}

	public int getSortType()
	{
		return sortType.get();
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase.get();
	}

	public void setIgnoreCase(boolean ignoreCase)
	{
		this.ignoreCase.set(ignoreCase);
	}

	public void setReference(UReferenceExpression refExp)
	{
		// Replaces rather than appends. An existing first child is taken out of the Vector
		// directly, not through remove, so its parent link is left as it was. The new reference is
		// then appended; with one prior child it ends up at position 0.
		if (getChildren().size() >= 1)
		{
			UReferenceExpression tRefExp = (UReferenceExpression) getChildren().get(0);
			children.remove(tRefExp);
		}
		add(refExp);
	}

	public void setSortType(int sortType)
	{
		this.sortType.set(sortType);
	}

	public String toString()
	{
		// Example: with no reference, sort type 1 and ignore case true, this gives "<null | 1 |
		// true >".
		return "<" + getReference() + " | " + this.getSortType() + " | " + isIgnoreCase() + " >";
	}

	private java.util.Vector children = new java.util.Vector();

	public JetObject add(JetObject child)
	{
		children.add(child);
		return child;
	}

	public JetObject remove(JetObject child)
	{
		children.remove(child);
		child.setParent(null);
		return child;
	}

	public void broadcast(JetObject source, int event)
	{
	}

	public java.util.Vector getChildren()
	{
		return children;
	}

	public String getInstancePrefix()
	{
		return "USortInfo";
	}

	private static final java.util.HashMap nameIdx = new java.util.HashMap(2);
	static
	{
		nameIdx.put("sortType", new Integer(0));
		nameIdx.put("ignoreCase", new Integer(1));
	}

	public java.util.HashMap getIndecialMap()
	{
		return nameIdx;
	}

	public HashVector getPropertyGroups()
	{
		HashVector grps = super.getPropertyGroups();
		// An empty group set from the parent class is turned into null, so callers must check for
		// null rather than for size zero.
		if (grps.size() == 0)
			return null;
		return grps;
	}
}
