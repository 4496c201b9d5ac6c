/*
 * Abstract report node that owns its children in a Vector. add moves an object out of any previous
 * parent before adopting it, and getChildren hands out a copy so callers can iterate while the
 * node changes.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptVirtualNode extends JetRptObject implements JetContainable
{
	Vector children = new Vector();

	public JetObject add(JetObject ob)
	{

		JetContainable con = ob.getParent();
		if (con != null)
		{
			con.remove(ob);
		}
		con = this;
		ob.setParent(con);

		children.addElement(ob);
		return ob;
	}

	public JetObject remove(JetObject ob)
	{
		// The parent is cleared even when ob is not a child, in which case null is returned.
		ob.setParent(null);
		if (children.removeElement(ob))
		{
			return ob;
		} else
		{
			return null;
		}

	}

	public void broadcast(JetObject obj, int broadcastId)
	{
	}

	public Vector getChildren()
	{
		// This is a shallow copy: the list is new but the child objects are shared.
		return (Vector) children.clone();
	}

	//get the string defining the type of object, like "Views"
	abstract public String getPrefix();

	abstract public String getInstancePrefix();

}
