/*
 * Chooses a start type through setRoot, then returns the built tree.
 */
package com.mirevo.util.inspectortree;

public interface NodeBuilder extends IElementTreeDisplayName{
	
	void setRoot(Class type);
	
	public IElementTreeNode getElementTreeNode();

}
