/*
 * Builds a tree of named data-container nodes, each with a child vector and a parent link, where a
 * null parent marks the root. The constructor only records the parent, so the parent lists the
 * node only after addChildren is called on it. Copies can be made only from the root and rebuild
 * every node, while clear detaches a node's children and parent.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.rptservice.util.ITreeNode;

/**
 * DataContainerMgr结构信息树的节点
 */
public class DataConatinerStructureNode implements ITreeNode {
	private String dataContainerInstName = null;
	private Vector children = null;
	private DataConatinerStructureNode parent = null;

	public DataConatinerStructureNode cloneIt(){

		try {
			// Returns null rather than throwing when called on a non-root node.
			return (DataConatinerStructureNode)this.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}		
	}
	
	public Object clone() throws CloneNotSupportedException{
		if(!this.isRoot()) throw new CloneNotSupportedException("should clone from root node");
		
		DataConatinerStructureNode node = new DataConatinerStructureNode(this.dataContainerInstName,null);
		// Each copied node gets its parent from the copy, so the two trees share no nodes.
		this.copyChildren(this.children,node);
		return node;
	}
	
	private void copyChildren(Vector originChildren,DataConatinerStructureNode destinationNodeParent) {
		// Ends recursion at leaves; a null child vector, left by clear, would throw here.
		if(originChildren.size() <= 0) return;
		Vector neoChildren = destinationNodeParent.children;
		DataConatinerStructureNode nodeThis;
		for(int i=0; i< originChildren.size(); i++){
			nodeThis = new DataConatinerStructureNode(((DataConatinerStructureNode)originChildren.get(i)).dataContainerInstName,destinationNodeParent);

			neoChildren.add(nodeThis);
			this.copyChildren(((DataConatinerStructureNode)originChildren.get(i)).children,nodeThis);
		}
	}

	public void clear(){
		
		if(children!=null){
			this.children.clear();

			// After this, isLeaf, getChildrenCount and addChildren throw NullPointerException on
			// this node, while getChildren returns null.
			this.children = null;			
		}

		this.parent = null;
	}

	public DataConatinerStructureNode(String instName,
			DataConatinerStructureNode parent) {
		super();

		this.children = new Vector();
		this.dataContainerInstName = instName;
		this.parent = parent;
	}

	public void addChildren(DataConatinerStructureNode childNode) {
		children.addElement(childNode);
	}

	public void removeChildren(DataConatinerStructureNode childNode) {
		children.remove(childNode);
	}

	public ITreeNode getChildAt(int childIndex) {
		return (ITreeNode) children.elementAt(childIndex);
	}

	public int getChildIndex(ITreeNode nodeTochildren) {
		return children.indexOf(nodeTochildren);
	}

	public int getChildrenCount() {
		return children.size();
	}

	public ITreeNode getParent() {
		return (ITreeNode) parent;
	}

	public String getDataContainerInstName() {
		return this.dataContainerInstName;
	}

	public DataConatinerStructureNode[] getChildren() {
		if (this.children == null)
			return null;
		else
			return (DataConatinerStructureNode[]) this.children
					.toArray(new DataConatinerStructureNode[this.children
							.size()]);
	}

	public boolean isLeaf() {
		if (this.children.size() == 0)
			return true;

		return false;
	}

	public boolean isRoot() {
		if (this.parent == null)
			return true;

		return false;
	}

	/**
	 * Searches depth first, testing each child's name before descending into it, and returns the
	 * first match or null; the node's own name is never tested.
	 */
	DataConatinerStructureNode findSubNodeByName(String instName) {
		if (this.isLeaf())
			return null;

		DataConatinerStructureNode resultNode = null;
		
		for (int i = 0; i < this.children.size(); i++) {
			DataConatinerStructureNode child = (DataConatinerStructureNode) this.children
					.elementAt(i);

			// A null instName never matches, since equals is called on the child's non-null name.
			if (child.dataContainerInstName != null
					&& child.dataContainerInstName.equals(instName)) {
				resultNode = child;
				
				break;
			}

			DataConatinerStructureNode tmpNode = child
					.findSubNodeByName(instName);
			
			if (tmpNode != null){
				resultNode = tmpNode;
				
				break;
			}
		}

		return resultNode;
	}
}
