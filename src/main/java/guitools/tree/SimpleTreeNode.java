/*
 * Models one node of a displayed tree: an image, text, optional data object and an ordered Vector
 * of children, plus a parent link, display flags, sort mode and font color. Children are added
 * through insert, AddSubNodes or insertNodes and removed through delete, deleted or
 * deleteAllNodes, and only some of these set the parent link or tell the attached TreeNodeManager.
 * When a manager is set, it also decides whether text is valid and is told of text changes. The
 * search and sort helpers walk the children recursively.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

public class SimpleTreeNode implements TreeNode {

    private Image   image    = null;
    private String  text     = null;
    private Object  data     = null;
    private Vector  subNodes = new Vector();//sub nodes
    private TreeNode parent   = null;
    private boolean selectable = true;
    private boolean visible = true;
    private boolean editable = false;
    /**
     * One of NOSORT, ASCSORT or DESCSORT; compare and needSort read it.
     */
    private int     sortMode   = NOSORT;
    private Color   fontColor = SystemColor.windowText;
    /**
     * Optional listener and validator for this node only; clone, insert and setSort do not pass it
     * on to children.
     */
    private TreeNodeManager manager = null;

    public final static int NOSORT = 0;

    public final static int ASCSORT = 1;

    public final static int DESCSORT = 2;

    public SimpleTreeNode(Image image, String text,Object data) {
       	this(image, text);
       	this.data = data;
    }
    public SimpleTreeNode(Image image, String text) {
        this.image = image;
        this.text = text;
    }

    /**
     * Adds the node without setting its parent or notifying the manager; a negative index appends,
     * and any other index must lie within 0..size or insertElementAt throws.
     */
    public void insert(TreeNode node, int index) {
        if (subNodes == null)
            subNodes = new Vector(1);

        if (index < 0)
            subNodes.addElement(node);
        else
            subNodes.insertElementAt(node, index);
    }

    /**
     * After inserting, points the child's parent at this node; the manager attached to this node,
     * not the child's, is told of the insert with the index as passed, so -1 for an append.
     */
    public void insert(SimpleTreeNode node, int index) {
       insert((TreeNode) node, index);
       node.setParent(this);
       if(manager != null){
       	manager.itemInserted(this, node ,index);
		}
   }

    /**
     * Builds a new node sharing the same image, text and data references and recursively clones
     * every child, appending each in order; the flags, sort mode, font color and manager are not
     * carried over, and every child must be a SimpleTreeNode or the cast fails.
     */
    public Object clone(){
   		SimpleTreeNode newNode = new SimpleTreeNode(this.getImage(),getText(),getData());
   		Vector nodes = getSubNodes();
   		int size = nodes.size();
   		for(int i =0;i<size;i++){
   			SimpleTreeNode aNode = (SimpleTreeNode)nodes.elementAt(i);
   			newNode.insert((SimpleTreeNode)aNode.clone(),-1);
   		}
   		return newNode;
   	}
    /**
     * Removes the first occurrence found by equals and reports whether anything was removed; the
     * parent link and manager are left alone.
     */
    public boolean delete(TreeNode node) {
        if (subNodes != null &&
            subNodes.contains(node)) {
            subNodes.removeElement(node);
            return true;
        }
        return false;
    }

    /**
     * Clears the parent link only when the node was actually a child here.
     */
    public void delete(SimpleTreeNode node) {
       if(delete((TreeNode)node))
       		node.setParent(null);
   }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setSelectable(boolean isSelectable) {
        this.selectable = isSelectable;
    }

    public void setEditable(boolean isEditable){
   		editable = isEditable;
   	}
	public void setVisible(boolean isVisible){
			this.visible = isVisible;
	}
    public void refreshSubNodes() {}

    /**
     * Appends each element through insert, so each gets this node as parent and the manager hears
     * one insert per node with index -1; every element must be a SimpleTreeNode.
     */
    public void AddSubNodes(Vector nodes) {
        int size = nodes.size();

        for (int i = 0; i < size; i++)
            insert((SimpleTreeNode) nodes.elementAt(i), -1);
    }

    /**
     * Returns the live Vector itself, so callers that change it bypass parent links and manager
     * notifications.
     */
    public Vector getSubNodes() {
        return subNodes;
    }

    /**
     * Builds a new Vector of the children whose isVisible is true, in their order; it is empty
     * when no child is visible.
     */
    public Vector getVisibleNodes(){
    	int size = 0;

        if(subNodes!=null)
        	size = subNodes.size();
        Vector visibleNodes = new Vector(size);
        int i;
        for(i =0;i<size;i++){
        	TreeNode node = (TreeNode)subNodes.elementAt(i);
        	if(node.isVisible())
        		visibleNodes.addElement(node);
        }
    	return visibleNodes;
    }
    public int numberOfSubNodes() {
        if (subNodes != null)
            return subNodes.size();
        else
            return 0;
    }

    /**
     * Uses equals and returns -1 for a node that is not a child.
     */
    public int indexOfSubNode(TreeNode node) {
        return subNodes.indexOf(node);
    }

    public TreeNode getSubNode(int index) {
        if (subNodes != null)
            return (TreeNode)subNodes.elementAt(index);
        else
            return null;
    }

    /**
     * Checks direct children only and returns the first whose text matches name, or null if none
     * does.
     */
    public TreeNode getNodeByName(String name, boolean isIgnoreCase) {
        SimpleTreeNode p = null;
        Vector nodes = getSubNodes();
        int size = nodes.size();

        for (int i = 0; i < size; i++) {
            p = (SimpleTreeNode) (nodes.elementAt(i));

            if (isIgnoreCase) {
                if (name.equalsIgnoreCase(p.getText()))
                    return p;
            } else {
                if (name.equals(p.getText()))
                    return p;
            }
        }

        return null;
    }

    public Object getData(){
    	return this.data;
    }

    public void setData(Object data){
    	this.data = data;
    }
    public String getText() {
        return text;
    }

    public Color getFontColor(){
    	return fontColor;
    }
    public void setFontColor(Color color){
    	this.fontColor = color;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image){
    	this.image = image;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
       return visible;
    }

    public boolean isEditable(){
   		return editable;
   	}
    public boolean needSort() {
        return (sortMode != NOSORT);
    }

    /**
     * Stores the mode and pushes it down through the whole subtree via the static overload.
     */
    public void setSort(int newMode) {
        sortMode = newMode;

        Vector nodes = getSubNodes();

        if (nodes != null)
            setSort(nodes, newMode);
    }

    public static void setSort(Vector nodes, int mode) {
        int size = nodes.size();

        for (int i = 0; i < size; i++)
            ((SimpleTreeNode) (nodes.elementAt(i))).setSort(mode);
    }

    /**
     * With NOSORT, orders by current position among this node's children, e.g. indices 2 and 5
     * give -3; otherwise compares upper-cased text, so "apple" against "Banana" is negative under
     * ASCSORT and positive under any other mode.
     */
    public int compare(TreeNode t1, TreeNode t2) {
        if (sortMode == NOSORT) {
            return (indexOfSubNode(t1) - indexOfSubNode(t2));
        } else {
            int cpResult = t1.getText()
                .toUpperCase()
                .compareTo(t2.getText().toUpperCase());

            return (sortMode == ASCSORT ? cpResult : -cpResult);
        }
    }
    /**
     * Without a manager, empty text and text starting with an ASCII digit are rejected.
     */
    public boolean isTextValid(String text){
    	if(manager == null){
    		char chars[] = text.toCharArray();
    		if( chars.length == 0 || chars[0] >= '0' && chars[0] <= '9')
    			return false;
    		else
    			return true;
		}
		return manager.isTextValid(this,text);
	}
	/**
	 * The text is stored before the manager is called, so the manager sees the new value through
	 * getText.
	 */
	public void setText(String text){
		this.text = text;
		if(manager != null)
			manager.textChanged(this,text);
	}
	/**
	 * First detaches from a SimpleTreeNode parent, which also clears this node's parent link, then
	 * notifies this node's own manager.
	 */
	public void deleted(){
		if(parent != null && parent instanceof SimpleTreeNode)
			((SimpleTreeNode)parent).delete(this);
		if(manager != null)
			manager.itemDeleted(this);
	}
    /**
     * Places the nodes one after another starting at index, where a negative index means the end;
     * e.g. inserting x and y at 1 into [a, b, c] gives [a, x, y, b, c]. Parents are set, but the
     * manager is not notified.
     */
    public void insertNodes(Vector nodes, int index) {
        if (subNodes == null)
            subNodes = new Vector(1);

        if (index < 0)
            index = subNodes.size();
        for (int i = 0; i < nodes.size(); i++) {
        	SimpleTreeNode p =(SimpleTreeNode) nodes.elementAt(i);
			subNodes.insertElementAt(p, index + i);
			p.setParent(this);
		}
    }
    public boolean isTextEqual(String text,boolean caseIgnore){
    	if(caseIgnore)
    		return text.equalsIgnoreCase(getText());
    	else
    		return text.equals(getText());
	}

	/**
	 * Searches depth-first, children in order, for the first node whose whole text matches; a
	 * child is checked before its descendants, which are searched only when the child does not
	 * match.
	 */
	public TreeNode getFirstNode(String subStr,boolean caseIgnore){
		TreeNode found = null;
		Vector nodes = getSubNodes();
		int size = nodes.size();
		for(int i =0;i<size;i++){
			SimpleTreeNode p = (SimpleTreeNode)nodes.elementAt(i);
			Vector childNodes = p.getSubNodes();
			if(p.isTextEqual(subStr,caseIgnore))
				found = p;
			if(found == null && (childNodes!=null & childNodes.size()>0))
				found = p.getFirstNode(subStr,caseIgnore);
			if(found != null)
				break;
		}
		return found;
	}
	/**
	 * Works like getFirstNode, but only nodes without children are compared, so a node with
	 * children is never returned even if its text matches.
	 */
	public TreeNode getFirstLeafNode(String name,boolean isIgnoreCase){
		TreeNode found = null;
		Vector nodes = getSubNodes();
		int size = nodes.size();
		for(int i =0;i<size;i++){
			SimpleTreeNode p = (SimpleTreeNode)nodes.elementAt(i);
			Vector childNodes = p.getSubNodes();
			if(childNodes!=null && childNodes.size()!=0)
				found = p.getFirstLeafNode(name,isIgnoreCase);
			else{
				if (isIgnoreCase) {
					if (name.equalsIgnoreCase(p.getText()))
						found = p;
				} else {
					if (name.equals(p.getText()))
						found = p;
				}
			}
			if(found != null)
				break;
		}
		return found;
	}
	/**
	 * Removes the children without clearing their parent links or notifying the manager.
	 */
	public void deleteAllNodes(){
		if(subNodes != null)
			subNodes.removeAllElements();
	}
	public void setManager(TreeNodeManager aManager){
		manager = aManager;
	}

	public TreeNodeManager getManager(){
		return manager;
	}

	/**
	 * Gives "text=>data" when data is set and just the text otherwise.
	 */
	public String toString(){
		if(getData() != null)
			return getText() + "=>" + getData();
		else
			return getText();
	}
}
