/*
 * Holds filter conditions in the inherited children vector and forwards the basic Vector
 * operations to it. copy builds a new container with each filter duplicated through JetRptFilter's
 * copy constructor, so every element must be a JetRptFilter. setChildren swaps in the caller's
 * vector itself, so later changes through either reference are shared.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptFilterContainer extends JetRptVirtualNode {

	public String getPrefix(){ return JResource.getMessage("FilterConPrefix");}
	public String getInstancePrefix(){ return "FilterContainer";}

	/**
	 * copy all filter conditions in this
	 * @return
	 */
	public JetRptFilterContainer copy()
	{
		JetRptFilterContainer con = new JetRptFilterContainer();
		for(int i = 0; i < size(); i++)
		{
			JetRptFilter filter = (JetRptFilter)elementAt(i);
			con.addElement(new JetRptFilter(filter));
		}
		return con;
	}


	public void setChildren(Vector children)
	{
		this.children = children;
	}

	public int size()
	{
		return children.size();
	}
	public Object elementAt(int index)
	{
		return children.elementAt(index);
	}

	public void addElement(Object element)
	{
		children.addElement(element);
	}

	public void removeElementAt(int index)
	{
		children.removeElementAt(index);
	}

	public void removeAllElements()
	{
		children.removeAllElements();
	}

	public Object lastElement()
	{
		return children.lastElement();
	}
}
