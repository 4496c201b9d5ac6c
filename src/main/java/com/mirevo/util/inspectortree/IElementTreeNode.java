/*
 * Declares the node operations the builder relies on: user object and child access, insertion, and
 * the disabled, editable and property-display flags.
 */
package com.mirevo.util.inspectortree;

public interface IElementTreeNode{
	
	public Object getUserObject();

	public String getName() ;
	
	public void add(IElementTreeNode that);
	
	public boolean removable();

	public int getChildCount();

	public IElementTreeNode getChildNodeAt(int index);	

	public void setShowProperties(boolean showProperties);

	public boolean showProperties();

	public void insertNode(IElementTreeNode that,int index);

	public void setDisabled(boolean bDisabled);
	
	public void setEditabled(boolean bEditable);

}
