/*
 * Keeps an ordered vector of child report objects, which are panels and nested break containers,
 * and answers structural queries over it. These queries filter headers and footers, collect detail
 * panels recursively, find the first nested container or the next sibling container, and list the
 * branch names of parallel panels. add and remove keep each child's parent link in step with the
 * vector, and a child is detached from its previous parent first. When the container is a
 * JetRptReportPanel, the parallel-branch queries read the children of its first nested break
 * container instead of its own.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptBreakContainer extends JetRptObject implements JetContainable{
	
	/**
	 * Children stay in insertion order, and every query below depends on that order.
	 */
	Vector children = new Vector();
	boolean horizontal;
	public short primProSize = 0;
	private static Hashtable primPropIds = new Hashtable();
	
	public void setInt(String caption, int value,int unitType){};
	public void setChangeBy(String caption,String cFChangeByF){};
	public void setPrimUnit(String caption,String unitValue){};
	public short writePrim(short index,HashVector hv,DataOutput dataoutput,ImageProvider imageprovider)
			 throws IOException {return 0;};

	/**
	 * Looks only at direct children, so headers inside nested break containers are left out.
	 */
	public Vector getHeaders(){
		Vector hds = new Vector();
		int count = children.size();
		Object obj;
		for (int i = 0; i < count; i++)
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptHeaderPanel){
				hds.addElement((JetRptHeaderPanel)obj);
			}
		}
		return hds;
	}
	
	public Vector getFooters(){
		Vector fts = new Vector();
		int count = children.size();
		Object obj;
		for (int i = 0; i < count; i++)
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptFooterPanel){
				fts.addElement((JetRptFooterPanel)obj);
			}
		}
		return fts;
	}
	
	
	/**
	 * Appends to the caller's vector instead of returning one, recursing into nested break
	 * containers in child order: children [header, detail A, container holding detail B] add A,
	 * then B.
	 */
	public void getDetails(Vector ds){
		int count = children.size();
		Object obj;
		for (int i = 0; i < count; i++)
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptDetailPanel){
				ds.addElement((JetRptDetailPanel)obj);
			}else if (obj instanceof JetRptBreakContainer){
				((JetRptBreakContainer)obj).getDetails(ds);
			}
		}
		return ;
	}
	
	
	/**
	 * A nested break container is returned only if it comes before any detail panel; if a detail
	 * panel comes first, or there is no container, the result is null.
	 */
	public JetRptBreakContainer nextBreakContainer(){
		JetRptBreakContainer jrbc = null;
		int count = children.size();
		Object obj;
		for (int i = 0; i < count; i++)
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptDetailPanel){
				break;
			}else if (obj instanceof JetRptBreakContainer){
				jrbc = (JetRptBreakContainer) obj;
				break;
			}
		}
		return jrbc;
	}
	
	/**
	 * With pnl null, the search runs over the parent's children after this container; otherwise it
	 * runs over this container's children after pnl. The result is null when pnl is not found,
	 * there is no parent, or no later break container or detail panel exists.
	 */
	public Object getSiblingContainer(Object pnl)
	{
		Object b = null;//可能为 JetRptBreakContainer 或 JetRptDetailPanel
		
		Vector vec = null;
		int index = -1;
		
		if (pnl == null){
			JetContainable par = getParent();
			if (par != null){
				vec = ((JetRptBreakContainer)par).getChildren();
				index = vec.indexOf(this);
			}
		}else{
			vec = children;
			
			index = vec.indexOf(pnl);
		}
		if(index >= 0)
		{
			int count = vec.size();
			Object child;
			for(int i = index + 1; i < count; i++)
			{
				child = vec.elementAt(i);
				if(child instanceof JetRptBreakContainer || child instanceof JetRptDetailPanel)
				{
					return child;
				}
			}

		}
		return b;
	}
	
	
	/**
	 * Distinct branch names are kept in order of first appearance.
	 */
	public Vector getParallelNodes(){
		Vector ret = new Vector();
		Vector panels = children;
		if(this instanceof JetRptReportPanel){
			JetRptBreakContainer nbc = this.nextBreakContainer();
			panels = nbc.getChildren();
		}
		int count = panels.size();
		Object pnl;
		String branchName;
		for(int i = 0; i < count; i++)
		{
			pnl = panels.elementAt(i);
			if(pnl instanceof JetRptParallelDetailPanel)
			{
				branchName = ((JetRptParallelDetailPanel)pnl).branchName.get();
				if(!ret.contains(branchName))
					ret.add(branchName);
			}else if(pnl instanceof JetRptParallelGroupPanel)
			{
				branchName = ((JetRptParallelGroupPanel)pnl).branchName.get();
				if(!ret.contains(branchName))
					ret.add(branchName);
			}
		}
		return ret;
	}
	
	/**
	 * Parallel panels are counted from one: with [header, parallel detail, group, parallel group],
	 * n = 2 returns the parallel group, and the result is null when fewer than n exist.
	 */
	public Object getNSiblingContainer(int n){
		Object res = null;
		int idx = 0;
		
		Vector panels = children;
		if(this instanceof JetRptReportPanel){
			JetRptBreakContainer nbc = this.nextBreakContainer();
			panels = nbc.getChildren();
		}
		int count = panels.size();
		Object pnl;
		for(int i = 0; i < count; i++)
		{
			pnl = panels.elementAt(i);
			if(pnl instanceof JetRptParallelDetailPanel || pnl instanceof JetRptParallelGroupPanel)
			{
				idx++;
			}
			if(idx == n){
				return pnl;
			}
		}
		return res;
	}
	
	public Vector getChildren()
	{
		return children;
	}
	
	public void broadcast(JetObject jetObject,int i){}
	
	/**
	 * The old parent removes the object first, so moving a child within this same container
	 * shortens the list before insertion, and i then indexes the shortened list; -1 appends.
	 */
	public JetObject add(JetObject jetObject,int i)
	{ 
		if(jetObject.getParent() != null){
			jetObject.getParent().remove(jetObject);
		}
		if(i == -1) {
			children.addElement(jetObject);
		}
		else {
			children.insertElementAt(jetObject, i);
		}
		jetObject.setParent(this);
		return jetObject;
	}
	
	public JetObject add(JetObject jetObject)
	{
		return add(jetObject,-1);
	}
	
	/**
	 * An object that is not a child is returned untouched; for a child, beforeRemoved runs while
	 * its parent link is still set.
	 */
	public JetObject remove(JetObject jetObject)
	{
		if(children.contains(jetObject))
		{
			jetObject.beforeRemoved();
			jetObject.setParent(null);
			children.removeElement(jetObject);
		}
		return jetObject;
	}
	
	public void beforeRemoved()
	{
		super.beforeRemoved();
		
		int count = children.size();
		for(int i = 0;i < count; i++)
		{
			((JetObject)children.elementAt(i)).beforeRemoved();
		}	
	}
	
	/**
	 * Walks the children from last to first and passes the flag only to nested break containers.
	 */
	public void setOrientation(boolean horizontal){
		this.horizontal = horizontal;
		int count = children.size();
		JetObject robj;
		while(--count >= 0){
			robj = (JetObject)children.elementAt(count);
			if (robj instanceof JetRptBreakContainer){
				((JetRptBreakContainer)robj).setOrientation(horizontal);
			}
		}
	}
	
	
	/**
	 * Only group panels give a result. It holds the first parallel panel of each branch that is
	 * not already seen before curGroup: [P1 a, P2 b, P3 a, P4 c] with curGroup P2 gives pnlIdx 2,
	 * prevBranch {a, b} and result [P4]. A null or absent curGroup gives pnlIdx 0.
	 */
	public Vector getDetails_Groups(Object curGroup){
		Vector vec_groups = new Vector();
		
		Vector vec_nodes = new Vector();
		
		if(this instanceof JetRptGroupPanel){
			Vector panels = getChildren();
			if(this instanceof JetRptReportPanel){
				JetRptBreakContainer nbc = this.nextBreakContainer();
				panels = nbc.getChildren();
			}
			int pnlIdx = 0;
			if(curGroup != null){
				pnlIdx = panels.indexOf(curGroup) + 1;
			}
			Vector prevBranch = new Vector();//pre-branch
			for(int i = 0;i < panels.size() ; i++){
				Object pnl = panels.elementAt(i);
				if(pnl instanceof JetRptParallelDetailPanel || pnl instanceof JetRptParallelGroupPanel){
					String branchName = null;
					if(pnl instanceof JetRptParallelDetailPanel){
						branchName = ((JetRptParallelDetailPanel)pnl).branchName.get();
					}else{
						branchName = ((JetRptParallelGroupPanel)pnl).branchName.get();
					}
					if(i < pnlIdx ){
						if(!prevBranch.contains(branchName)){
							prevBranch.addElement(branchName);
						}
					}else{
						if(!prevBranch.contains(branchName) && !vec_nodes.contains(branchName)){
							vec_nodes.addElement(branchName);
							vec_groups.addElement(pnl);
						}
					}
				}
			}
		}
		return vec_groups;
	}
	
}
