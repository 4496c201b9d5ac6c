/*
 * Keeps an ordered list of child objects for a crosstab section and sets or clears each child's
 * parent as it is added or removed. Insertions and removals go through add and remove, while up
 * and down move a child by one place without touching its parent.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptCrosstabNode extends JetObject implements JetContainable
{
	Vector children = new Vector();
	
	public JetObject add(JetObject jObj)
	{
		return add(jObj,children.size());
	}
	
	public JetObject add(JetObject jObj,int pos)
	{
		int idx = children.indexOf(jObj);
		JetContainable parent = jObj.getParent();
		
		// A new child has pos clamped to 0..size, is detached from any previous parent, then
		// inserted.
		if(idx==-1)
		{
			if(pos<0) pos = 0;
			else if(pos>children.size()) pos = children.size();
			if(parent!=null) parent.remove(jObj);
			
			children.insertElementAt(jObj, pos);
			
			jObj.setParent(this);
		}
		else if(idx!=children.size()-1)
		{
			// A child already present and not last is removed through its parent and re-inserted
			// at pos clamped to 0..size-1; a child already last stays where it is.
			if(pos<0) pos = 0;
			else if(pos>children.size()-1) pos = children.isEmpty()?0:children.size()-1;
			
			if(parent!=null) parent.remove(jObj);
			children.insertElementAt(jObj, pos);
			
			jObj.setParent(this);
		}
		return jObj;
	}
	
	public JetObject remove(JetObject jObj)
	{
		jObj.beforeRemoved();
		jObj.setParent(null);
		children.removeElement(jObj);
		return jObj;
	}
	
	public boolean remove(int pos)
	{
		if(pos<0||pos>=children.size())
			return false;
		JetObject jObj = (JetObject)children.elementAt(pos);
		jObj.beforeRemoved();
		jObj.setParent(null);
		children.removeElement(jObj);
		return true;
	}
	
	public boolean up(int pos)
	{
		if(pos<=0||pos>=children.size())
			return false;
		JetObject jObj = (JetObject)children.elementAt(pos);
		children.removeElement(jObj);
		
		children.insertElementAt(jObj, pos - 1);
		return true;
	}
	
	public boolean down(int pos)
	{
		if(pos<0||pos>=children.size()-1)
			return false;
		JetObject jObj = (JetObject)children.elementAt(pos);
		children.removeElement(jObj);
		
		children.insertElementAt(jObj, pos +1);
		return true;
	}
	
	public void broadcast(JetObject jObj,int event) {}
	/**
	 * Returns a copy so callers cannot change the child list directly.
	 */
	public Vector getChildren(){ return (Vector)children.clone(); }
	public int getSize(){return children.size();}
	public JetObject getChild(int index)
	{
		if(index>=0 && index<children.size())
			return (JetObject)children.elementAt(index);
		else return null;
	}
}
