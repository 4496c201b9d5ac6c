package jet.rptservice.util;

/**
 * Read-only node view. getChildrenCount with getChildAt lets callers walk children by index
 * without an iterator.
 */
public interface ITreeNode {

	/**
	 * Get the ITreeNode parent of this ITreeNode. 
	 */
	public ITreeNode getParent();
	
	/**
	 * Get the number of child nodes.
	 */
	public int getChildrenCount();
	
	/**
	 * Get the index of a child.
	 */
	public int getChildIndex(ITreeNode aChild);
	
	/**
	 * Get the specified child.
	 */
	public ITreeNode getChildAt(int index);
	
	/**
	 * Return true if this object is the root, return false other wise.
	 */
	public boolean isRoot();
	
	/**
	 * Return true if this object is a leaf, return false other wise.
	 */
	public boolean isLeaf();
}
