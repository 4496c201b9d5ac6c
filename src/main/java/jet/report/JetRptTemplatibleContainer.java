/*
 * Keeps an ordered Vector of child objects for a report container, setting each child's parent to
 * this container on add and clearing it on remove.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptTemplatibleContainer extends JetRptTemplatible implements JetContainable{
	Vector children = new Vector();

	public void broadcast(JetObject src, int propID){}

	public Vector getChildren(){ return children;}

	public JetObject add(JetObject comp) {
		return add(comp, -1);
	}

	public JetObject add(JetObject comp, int idx)
	{
		// A child held by any parent, including this one, is detached first, so re-adding moves
		// it, and idx counts positions after that removal.
		if(comp.getParent() != null)
		{
			comp.getParent().remove(comp);
		}

		if(idx == -1){
			children.addElement(comp);
		}else{
			children.insertElementAt(comp, idx);
		}

		comp.setParent(this);
		return comp;
	}

	public JetObject remove(JetObject comp)
	{
		if(children.contains(comp))
		{
			comp.beforeRemoved();

			comp.setParent(null);
			children.removeElement(comp);
		}
		return comp;
	}



}
