/*
 * Holds sort conditions as its children, passes list operations straight to the children Vector,
 * and makes deep copies of each condition.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

public class JetRptSortContainer extends JetRptVirtualNode {

	public String getPrefix() {
    	return JResource.getMessage("SortConPrefix"); //$NON-NLS-1$
	}
    public String getInstancePrefix()
    {
        return "SortContainer"; //$NON-NLS-1$
    }

	/**
	 * Each child is copied through the JetRptSort copy constructor, so a child of any other type
	 * throws ClassCastException.
	 */
	public JetRptSortContainer copy(){
		JetRptSortContainer container = new JetRptSortContainer();
		for (int i = 0; i < size(); i++) {
			JetRptSort sort = (JetRptSort) elementAt(i);
			container.addElement(new JetRptSort(sort));
		}
		return container;
		
	}
	
	/**
	 * Keeps the given Vector itself, so later changes to that Vector show in this container.
	 */
	public void setChildren(Vector children){
		this.children=children;
	}
	
	public int size(){
		return children.size();
	}
	
	public Object elementAt(int index){
		return children.elementAt(index);
	}
	
	public void add(int index,Object obj){
		children.add(index,obj);
	}
	
	public void addElement(Object obj){
		children.addElement(obj);
	}
	
	public void insertElementAt(Object obj,int index){
		children.insertElementAt(obj,index);
	}
	
	public void removeElementAt(int index){
		children.removeElementAt(index);
	}
	
	public void removeAllElements(){
		children.removeAllElements();
	}
	
	public boolean removeElement(Object obj){
		return children.removeElement(obj);
	}

	public boolean canBeBrowse(){
		return false;
	}
}
