/*
 * Keeps a container's child nodes in one vector and presents them in the user-defined order.
 * Ordinary children form a doubly linked chain through their previous/next pointers, which
 * getBLChildren walks and repairs each time it is called. Hierarchy containers, filters and member
 * security entries stay outside that chain and are appended afterwards. Name and display-name
 * lookups ignore case. addChild enforces unique display names, while the JetContainable add does
 * not check names; neither links the new node into the chain, so getBLChildren appends it at the
 * end on its next call.
 */
package jet.universe.businesslogic.impl;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.tools.BusinessLogicTools;

public abstract class BLContainerImpl extends BLNodeImpl
	implements BLContainer,JetContainable
{
    private static JRLogger logger = JRLogger.getLogger(BLContainerImpl.class.getName());
	
	
	private Vector theChildren = new Vector();
	
	/**
	 * Example: A(prev null, next B), B(next C), C(next null) gives [A, B, C], with C's next reset
	 * to null; unchained ordinary nodes and the special node kinds follow in vector order.
	 * Non-BLNode children are left out of the result.
	 */
	public BLNode[] getBLChildren()
	{
		Vector theSortedChildren = new Vector();
		
		BLNode firstNode = null;
		//record the latest operated node, use for revert when find a circle
		BLNode candidateFirstNode = null;
		
		// locate the 1st element to engage in link list
		// and create the new list according to the link list
		for(int i = 0,size = theChildren.size();i < size; i++)
		{
			Object o = theChildren.get(i);
			if(!(o instanceof BLNode)) continue;
			BLNode theNode = (BLNode)o;
            // do not sort filter & hierarchy container
			if(theNode instanceof HierarchyContainerImpl || theNode instanceof FilterImpl || theNode instanceof MemberSecurityEntry)
				continue;
			
			// Judge whether this is the first node which do not have the previous sibling node.
			BLNode previous = theNode.getPreviousNode();
			if(previous == null)
			{
				firstNode = theNode;
				break;
			}
			
			// Keeps the last ordinary node seen, so if every node has a previous pointer (a
			// cycle), the last one scanned becomes the head.
			candidateFirstNode = theNode;
		}
        
        // Revert the order when a circle was found in the children.
        if(firstNode == null && candidateFirstNode != null)
        {
            firstNode = candidateFirstNode;
            // A circle was found in the children, revert the previous node order
            // so that candidateFirstNode can be found later
            firstNode.setPreviousNode(null);
            
            logger.warn("a circle was found in the children of BLContainerImpl, so choose the candidateFirstNode ["+candidateFirstNode+"] as the first node to rebuild order of businessView");
        }
		
		//	create the sorted list here
		BLNode lastNode = firstNode;
		if(firstNode != null)
		{
			theSortedChildren.add(firstNode);
			
			// Stopping once the next node is already listed (matched by name) ends the walk when
			// the chain loops back.
			while(lastNode.getNextNode() != null && !contain(theSortedChildren, lastNode.getNextNode()))
			{
				// re-construct the order list
				BLNode previous = lastNode;
				lastNode = lastNode.getNextNode();
				lastNode.setPreviousNode(previous);
				theSortedChildren.add(lastNode);
			}
			// Cuts the chain after the tail so a cycle cannot reappear on the next call.
			lastNode.setNextNode(null);
		}
		
		//	sort those non-regular elements and add to the list
		for(int i=0,size=theChildren.size();i<size;i++)
		{
			Object o = theChildren.get(i);
			if(!(o instanceof BLNode)) continue;
			
			BLNode hNode = (BLNode)o;
            // Hierarchy containers, filters and member security entries are added unsorted
			if(hNode instanceof HierarchyContainerImpl || hNode instanceof FilterImpl || hNode instanceof MemberSecurityEntry)
			{
				theSortedChildren.add(hNode);
				continue;
			}
			
			// add elements that are not yet in the
			// sorted list into the list & re-connect the list
			if(!contain(theSortedChildren, hNode))
			{
				if(lastNode != null)
					lastNode.setNextNode(hNode);
				
				hNode.setPreviousNode(lastNode);
				hNode.setNextNode(null);
				lastNode = hNode;
				theSortedChildren.add(hNode);
			}
		}
		
        BLNode[] ret = new BLNode[theSortedChildren.size()];
        theSortedChildren.toArray(ret);
        return ret;
	}
	
	/**
	 * Matches by case-insensitive name, so two distinct nodes sharing a name count as one.
	 */
	private boolean contain(Vector theSortedChildren, BLNode nextNode)
	{
		for(int i=0,size=theSortedChildren.size();i<size;i++)
		{
			BLNode node = (BLNode)theSortedChildren.get(i);
			if(node.getName().equalsIgnoreCase(nextNode.getName()))
				return true;
		}
		return false;
	}
	
	
	public boolean isUsedName(String name)
	{
		boolean ret = false;
		Iterator iter = theChildren.iterator();
		while(iter.hasNext())
		{
			Object o = iter.next();
			if(!(o instanceof BLNode)) continue;
			
			BLNode node = (BLNode) o;
			if(node.getName().equalsIgnoreCase(name))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public BLNode getChildByName(String name)
	{
		BLNode ret = null;
		Iterator iter = theChildren.iterator();
		while(iter.hasNext())
		{
			Object o = iter.next();
			if(!(o instanceof BLNode)) continue;
			
			BLNode node = (BLNode) o;
			if(node.getName().equalsIgnoreCase(name))
			{
				ret = node;
				break;
			}
		}
		return ret;
	}

	
    public BLNode getChildByDisplayName(String name)
    {
        BLNode ret = null;
        Iterator iter = theChildren.iterator();
        while(iter.hasNext())
        {
            Object o = iter.next();
            if(!(o instanceof BLNode)) continue;
            
            BLNode node = (BLNode) o;
            if(node.getDisplayName().equalsIgnoreCase(name))
            {
                ret = node;
                break;
            }
        }
        return ret;
    }
    
	/**
	 * The returned nodes are detached from this parent; children that are not BLNode are cleared
	 * as well but are neither returned nor detached.
	 */
	public BLNode[] removeChildren()
	{
		BLNode[] ret = getBLChildren();
		
		for(int i = 0; i < ret.length;i++)
			ret[i].setBLParent(null);
		
		theChildren.clear();
		return ret;
	}
	/**
	 * @see jet.universe.businesslogic.BLContainer#removeChildByName(java.lang.String)
	 */
    @Deprecated
    public BLNode removeChildByName(String name)
	{
		// Before removal, the neighbours are joined to each other so the chain skips the removed
		// node.
		BLNode ret = getChildByName(name);
		if(ret != null && !(ret instanceof HierarchyContainerImpl || ret instanceof FilterImpl))
		{
			BLNode previousNode = ret.getPreviousNode();
			BLNode nextNode = ret.getNextNode();
			
			if(previousNode != null)
				previousNode.setNextNode(nextNode);
			
			if(nextNode != null)
				nextNode.setPreviousNode(previousNode);
		}
		theChildren.remove(ret);
		if(ret != null) ret.setBLParent(null);
		return ret;
	}
	
    public BLNode removeChildByDisplayName(String DisplayName)
    {
        // Same splice-and-remove sequence as removeChildByName, but the match is by
        // case-insensitive display name.
        BLNode ret = getChildByDisplayName(DisplayName);
        if(ret != null && !(ret instanceof HierarchyContainerImpl || ret instanceof FilterImpl))
        {
            BLNode previousNode = ret.getPreviousNode();
            BLNode nextNode = ret.getNextNode();
            
            if(previousNode != null)
                previousNode.setNextNode(nextNode);
            
            if(nextNode != null)
                nextNode.setPreviousNode(previousNode);
        }
        theChildren.remove(ret);
        if(ret != null) ret.setBLParent(null);
        return ret;
    }
    
	public void addChild(BLNode child)
	throws BLDupleNameException
	{
		if(child == null) return ;
        
        // A hierarchy's display name must also be unused across the whole unified business view,
        // not only in this container.
        UnifiedBusinessView ubv = (UnifiedBusinessView)getUbv();
        if(child instanceof HierarchyInfo && ubv != null && ubv.isUsedHierarchyName(child.getDisplayName()))
            throw new BLDupleNameException(child.getDisplayName());
        
        if(isUsedDisplayName(child.getDisplayName()))
            throw new BLDupleNameException(child.getDisplayName());
        
        if(!(child instanceof FilterInfo) 
                && !(child instanceof HierarchyContainerImpl))
        {
            if(isUsedDisplayName(child.getDisplayName()))
                throw new BLDupleNameException(child.getDisplayName());
        }
		// Only added and parented here; the node's position in the order is settled later by
		// getBLChildren.
		theChildren.add(child);
		child.setBLParent(this);
	}
	/**
	 * @see jet.controls.JetContainable#getChildren()
	 */
	public Vector getChildren()
	{
		return theChildren;
	}

	/**
	 * @see jet.controls.JetContainable#add(jet.controls.JetObject)
	 */
	public JetObject add(JetObject child)
	{
		child.setParent(this);
		theChildren.add(child);
		return child;
	}
	/**
	 * @see jet.controls.JetContainable#remove(jet.controls.JetObject)
	 */
	public JetObject remove(JetObject child)
	{
		if(child == null) return null;
		// The chain is spliced only when the child was really present, so removing a stranger
		// leaves the neighbours untouched.
		if(theChildren.remove(child) && child instanceof BLNode
			&& !(child instanceof HierarchyContainerImpl || child instanceof FilterImpl || child instanceof MemberSecurityEntry))
		{
			BLNode previousNode = ((BLNode)child).getPreviousNode();
			BLNode nextNode = ((BLNode)child).getNextNode();
			
			if(previousNode != null)
				previousNode.setNextNode(nextNode);
			
			if(nextNode != null)
				nextNode.setPreviousNode(previousNode);
		}
		return child;
	}
	/**
	 * @see jet.controls.JetContainable#broadcast(jet.controls.JetObject, int)
	 */
	public void broadcast(JetObject sender, int iMessage)
	{
		if(sender == null) return;
	}
	/**
	 * @see jet.controls.JetContainable#clear()
	 */
	public void clear()
	{
		theChildren.clear();
	}
	/**
	 * @see jet.universe.businesslogic.BLNode#isSimilar(jet.universe.businesslogic.BLNode)
	 */
	public boolean isSimilar(BLNode node)
	{
		// The superclass check has already matched name, comment and element type; children are
		// then compared by name in any order.
		if(!super.isSimilar(node)) return false;
		
		BLContainer container = (BLContainer)node;
		BLNode[] node1 = getBLChildren();
		BLNode[] node2 = container.getBLChildren();
		
		return BLNodeImpl.isSimilar(node1, node2);
	}

    public boolean isUsedDisplayName(String displayName)
    {
        boolean ret = false;
        Iterator iter = theChildren.iterator();
        while(iter.hasNext())
        {
            Object o = iter.next();
            if(!(o instanceof BLNode)) continue;
            
            BLNode node = (BLNode) o;
            if(node.getDisplayName().equalsIgnoreCase(displayName))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }
	
	/**
	 * Example: "Sales" taken gives "Sales1", and if that is taken too, "Sales2"; the counter is
	 * always appended to the sanitized base, not to the previous candidate. Null or empty input is
	 * returned unchanged.
	 */
	public String getRecommendedDisplayName(String displayName)
	{
		String ret = displayName;
        
        if(ret == null || ret.equals(""))
            return ret;
		
		String [] reserveWords = BusinessLogicTools.reserveCharsForDispName;
		for(int i = 0; i < reserveWords.length; i++)
			ret = ret.replace(reserveWords[i],"_");
        
        String validDisName = ret;
        int i = 1;
		while(isUsedDisplayName(validDisName))
			validDisName = ret + i++;
        return validDisName;
	}
	
}
