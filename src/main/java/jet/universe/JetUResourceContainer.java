package jet.universe;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * Class for a container which holds Object Definitions
 */
public abstract class JetUResourceContainer extends JetUDBTreeNode
    implements JetContainable
{

    /**
     * Direct children in insertion order. getChildren returns a copy, while getChildrenEnumeration
     * walks this vector itself.
     */
    protected Vector children = new Vector();
    private static JRLogger logger = JRLogger.getLogger(JetUResourceContainer.class.getName());

    public JetUResourceContainer() {
    }

    public JetUResourceContainer(String strName, String strDesc) {
        super(strName, strDesc);
    }

    /**
     * This is default init implementation,
     * which invokes AfterAdd().
     * Descendant can override this then!
     */
    public void InitAfterCreate()
    {
        AfterAdd();
    }

    /**
     * This is default notification, called before
     * being removed from Universe. This implementation
     * removes its children from map table correspondately.
     */
    public void BeforeRemove()
    {
        UMapTable mapTable = getMapTable();
        if (mapTable != null)
            RemoveEntitiesFromMapTable(mapTable);
    }

    /**
     * This is default notification, called after add to Universe.
     * This implementation lets all descendant add themselves to map
     * table, in pre-order.
     */
    public void AfterAdd()
    {
        UMapTable mapTable = getMapTable();
        if (mapTable != null)
            AddEntitiesToMapTable(mapTable);
    }

    public Vector getChildren()
    {
        // This is a shallow copy, so callers may change the returned vector without changing the
        // container.
        return (Vector) children.clone();
    }

    public Enumeration getChildrenEnumeration()
    {
        // Walks the live vector, so children added or removed during the walk show up in it.
        return children.elements();
    }

    public JetObject add(JetObject child)
    {
        return add(child, -1);
    }

    /**
     * A pos of -1 appends; any other value inserts at that index and must lie in 0..size. A child
     * already held here is returned without moving it. A child held elsewhere is first removed
     * from its old parent. A null child is ignored and returned.
     */
    public synchronized JetObject add(JetObject child, int pos)
    {
        if (child != null)
        {
            JetContainable parent = child.getParent();
            if (parent != null)
            {
                if (parent == this)
                {
                    // Check if this is already the parent!
                    return child;
                } else
                    parent.remove(child);
            }
            // Add the data object
            if (pos == -1)
                children.addElement(child);
            else
                children.insertElementAt(child, pos);
            child.setParent(this);
            objectModified();

        }
        return child;
    }

    public JetObject remove(JetObject child)
    {
        // Marks the container modified even when the child is not held here. A child that is not
        // held keeps its parent.
        objectModified();
        if (children.contains(child))
        {
            children.removeElement(child);
            child.setParent(null);
        }
        return child;
    }

    public synchronized JetObject remove(int index)
    {
        return remove((JetObject) children.elementAt(index));
    }

    public void removeall()
    {
        // Iterates over a copy because remove() shrinks the children vector.
        Vector children = (Vector) getChildren().clone();
        int iSize = children.size();
        for (int i = 0; i < iSize; i++)
        {
            remove((JetObject) children.elementAt(i));
        }
    }

    /**
     * The broadcast method recurses to inform our
     * children
     */
    public void broadcast(JetObject sender, int iMessage)
    {
        // The size is read once. The sender is skipped, and only containable children pass the
        // message further down.
        int iSize = children.size();
        int iIndex = 0;
        while (iIndex < iSize)
        {
            JetObject xobj = (JetObject) children.elementAt(iIndex++);
            if (!xobj.equals(sender))
                if (xobj instanceof JetContainable)
                    ((JetContainable) xobj).broadcast(sender, iMessage);
        }
    }

    /**
     * Add UResourceEntity objects to the table in
     * a pre-order traversal.
     */
    void AddEntitiesToMapTable(UMapTable mapTable)
    {
        // Iterative pre-order walk with an explicit stack that grows 10 slots at a time, so deep
        // trees need no recursion. Each stack level holds a child list and the index of the next
        // child to visit. With this container holding [A, B] and A holding [C], the order is this,
        // A, C, B.
        final int CountStep = 10;

        int stackSize = CountStep;
        Vector childrenStack[] = new Vector[stackSize]; // Stack for child-recursion
        int childrenPointerStack[] = new int[stackSize];

        int SP = 0;

        Vector vecChildren;
        JetObject currentObj = this;
        do
        {
            if (currentObj instanceof JetUResourceEntity)
            {
                // Every resource entity is added, including this container if it is one.
                mapTable.addElement((JetUResourceEntity) currentObj);
            }

            if ((currentObj instanceof JetContainable)
                && ((vecChildren = ((JetContainable) currentObj).
                     getChildren()).size() != 0))
            {
                if (SP >= stackSize)
                {
                    Vector cs[] = new Vector[stackSize + CountStep];
                    int cps[] = new int[stackSize + CountStep];
                    System.arraycopy(childrenStack, 0, cs, 0, stackSize);
                    System.arraycopy(childrenPointerStack, 0, cps, 0,
                        stackSize);
                    childrenStack = cs;
                    childrenPointerStack = cps;
                    stackSize = stackSize + CountStep;
                }
                childrenStack[SP] = vecChildren;
                // Index 1 is stored because child 0 is visited right away; the rest are taken from
                // the stack later.
                childrenPointerStack[SP] = 1;
                SP++;
                currentObj = (JetObject) vecChildren.elementAt(0);
                continue;

            }
            // Pops exhausted levels until one still has an unvisited child. When every level is
            // exhausted, SP reaches 0 and the walk ends.
            for (; SP > 0; SP--)
            {
                vecChildren = childrenStack[SP - 1];
                int t = childrenPointerStack[SP - 1];
                if (t < vecChildren.size())
                {
                    currentObj = (JetObject) vecChildren.elementAt(t);
                    childrenPointerStack[SP - 1]++;
                    break;
                }
            }
        }
        while (SP > 0);
    }

    /**
     * Remove UResourceEntity objects from the table.
     */
    void RemoveEntitiesFromMapTable(UMapTable mapTable)
    {
        // Each child container's descendants are removed before the child itself. This container
        // is never removed, unlike in AddEntitiesToMapTable.
        Vector children = getChildren();
        int iSize = children.size();
        JetObject child = null;
        for (int i = 0; i < iSize; i++)
        {
            child = (JetObject) children.elementAt(i);
            if (child instanceof JetUResourceContainer)
            {
                ( (JetUResourceContainer) child)
                    .RemoveEntitiesFromMapTable(mapTable);
            }
            if (child instanceof JetUResourceEntity)
            {
                mapTable.removeElement((JetUResourceEntity) child);
            }
        }
    }

    /**
     *
     * check if the current resource container is similar to specified
     * resource container. Take note that we will go deep down to find the
     * similarity.
     * This method is overloaded from JetUDBTreeNode, to test only resource
     * containers.
     * @return true if similar, false if dissimilar
     */
    public boolean isSimilar(JetUResourceContainer container)
    {
        if (!getClass().getName().equals(container.getClass().getName()) &&
            !(this instanceof JetUTableView) &&
            !(container instanceof JetUTableView) )
        {
            JRLogger logger = JetUResourceContainer.logger;
        }

        // Names must match, and classes must match unless both sides are table views. Every child
        // of this container must also be found in the other.
        return name.equal(container.name) &&
            (this instanceof JetUTableView && container instanceof JetUTableView ||
             getClass().getName().equals(container.getClass().getName())) &&
            isEqualChildren(container);
    } // public boolean isSimilar(JetUResourceContainer container)



    public boolean isEqualChildren(JetUResourceContainer container)
    {
        // Queriables are compared by their fields rather than by all of their children.
        Vector children = this instanceof JetUQueriable ? ( (JetUQueriable) this).getFields() : getChildren();
        Vector tChildren = container instanceof JetUQueriable ? ( (JetUQueriable) container).getFields() : container.getChildren();

        // The other side may hold extra children, so the test is not symmetric: [a] against [a, b]
        // is true, while [a, b] against [a] is false.
        boolean bRet = children.size() <= tChildren.size();

        boolean isQuery = container instanceof JetUQuery;

        if (bRet)
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (children.get(i) instanceof JetUDBTreeNode)
                {
                    JetUDBTreeNode child = (JetUDBTreeNode) children.get(i);
                    JetUDBTreeNode tChild = findNodeByName(tChildren, child.getResourceName());
                    if (tChild == null) {
                        bRet = false;
                        break;
                    }

                    // Field query fields of the same class must also share their table name,
                    // compared ignoring case.
                    if (isQuery && child instanceof JetUFldQueryField
                        && child.getClass().getName().equals(tChild.getClass().getName()))
                    {
                        bRet = ((JetUFldQueryField) child).getTableName()
                            .equalsIgnoreCase(( (JetUFldQueryField) tChild).getTableName());
                        if (!bRet)
                            break;
                    }
                } else  // For objects
                {
                    JetObject childObject = (JetObject) children.get(i);
                    JetObject nodeObject = null;

                    // Plain objects are matched by instance name only when both containers belong
                    // to the same universe file, compared ignoring case. Otherwise they are not
                    // checked.
                    if (container.getUniverse().getFullFileName().equalsIgnoreCase(
                        getUniverse().getFullFileName()))
                    {
                        // Check if has equal object
                        boolean isEqualObject = false;
                        for (int j = 0; j < tChildren.size(); j++)
                        {
                            if (tChildren.get(j) instanceof JetObject)
                            {
                                nodeObject = (JetObject) tChildren.get(j);
                                if (nodeObject.getInstName().equals(childObject.getInstName()))
                                {
                                    isEqualObject = true;
                                    break;
                                }
                            }
                        }

                        if (!isEqualObject)
                        {
                            bRet = false;
                            break;
                        }
                    }
                }
            }
        }

        return bRet;
    }



    /**
     *
     * check if the current resource container is equal to the specified
     * resource container. Take note that we will go deep down to find the
     * equality.
     * This method is overloaded from JetUDBTreeNode, to test only resource
     * containers.
     * @return true if equal, false otherwise
     */
    public boolean isEqual(JetUResourceContainer container)
    {
        // Node-level equality is checked first; children are compared only if it holds.
        boolean bRet = super.isEqual(container);
        if (bRet)
            bRet = isEqualChildren(container);
        return bRet;
    }

    /**
     * check if the current resource container is similar to the specified
     * node.
     * This method is overloaded from JetUDBTreeNode, to test only resource
     * containers.
     * @return true if similar, false otherwise
     */
    public boolean isSimilar(JetUDBTreeNode container)
    {
        // A node that is not a resource container is never similar.
        return container instanceof JetUResourceContainer &&
            isSimilar((JetUResourceContainer) container);
    }

    /**
     * check if the current resource container is equal to the specified
     * node. Take note that we will go deep down to find the equality.
     * This method is overloaded from JetUDBTreeNode, to test only resource
     * containers.
     * @return true if equal, false otherwise
     */
    public boolean isEqual(JetUDBTreeNode container)
    {
        return container instanceof JetUResourceContainer
            && isEqual( (JetUResourceContainer) container);
    }



    /**
     * Get direct children with specified class name
     * only on the current level!
     *
     * @param     className     class name of children to fetch
     */
    Vector getChildren(String className)
    {
        // Matches the exact class name only, so subclasses are not returned; getExtChildren
        // includes them.
        Vector ret = new Vector(1);
        for (int i = 0; i < children.size(); i++)
        {
            JetObject obj = (JetObject) children.get(i);
            if (obj.getClass().getName().equals(className))
            {
                ret.add(obj);
            }
        }
        return ret;
    }

    /**
     * get the direct children which are instances of the specified class
     * @param className  class name of children to fetch
     * @return the direct children which are instances of the specified class
     */
    Vector getExtChildren(String className)
    {
        // Includes children whose class is the named class or interface, a subclass of it, or an
        // implementer of it.
        Vector ret = new Vector(1);
        // Find corresponding class
        Class cls = null;
        try
        {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            if(logger.isErrorEnabled())
                logger.error("",e);
        }

        for (int i = 0; i < children.size(); i++)
        {
            JetObject obj = (JetObject) children.get(i);
            if (cls.isAssignableFrom(obj.getClass()))
            {
                ret.add(obj);
            }
        }
        return ret;
    }

    /**
     * check if this container is equal to the given one
     * shall be use isEqual(JetUDBTreeNode)
     * @param container the resource container to check
     * @return true if the two containers are equal
     */
    public boolean equalTo(JetUResourceContainer container)
    {
        return isEqual(container);
    }

    /**
     * check equalness with another node
     * @param node the node to compare with
     * @return true if the two nodes are equal
     */
    public boolean equalsTo(JetUDBTreeNode node)
    {
        return isEqual(node);
    }

    /**
     * check if this container is equal to the given one
     * @param container the resource container to check
     * @return true if the two containers are equal
     */
    public boolean isEqualTo(JetUResourceContainer container)
    {
        return isEqual(container);
    }
}
