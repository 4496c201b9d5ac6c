/*
 * Base for tree nodes that hold an ordered Vector of child JetObjects. add moves a child here from
 * any previous parent and marks the tree modified. remove detaches a child, and broadcast forwards
 * a message down through every containable child.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetUTree extends JetUTreeNode implements JetContainable
{
    Vector children;

    public JetUTree()
    {
        super();
        children =  new Vector();
    }

    public Vector getChildren()
    {
        // Hands out a shallow copy, so callers can change the list they get without changing this
        // tree's children.
        return (Vector)children.clone();
    }

    public JetObject add(JetObject child)
    {
        return add(child, -1);
    }

    /**
     * A null child is returned with no change. A pos of -1 appends; any other pos goes to
     * insertElementAt, which throws if pos is past the end. If the child already belongs here, it
     * is returned where it is and not moved.
     */
    public synchronized JetObject add(JetObject child, int pos)
    {
        if (child != null)
        {
            JetContainable parent = child.getParent();
            if (parent != null)
            {
                if (parent == this)
                    return child;
                // Detaching from the old parent first keeps each child in only one parent's list.
                parent.remove(child);
            }

            if(pos == -1)
            {
                children.addElement(child);
            }
            else
            {
                children.insertElementAt(child,pos);
            }

            child.setParent(this);
            objectModified();
        }
        return child;
    }

    public JetObject remove(JetObject child)
    {
        // Marks the tree modified and clears the child's parent even if the child was not in the
        // list.
        objectModified();
        children.removeElement(child);
        child.setParent(null);
        return child;
    }

    public synchronized JetObject remove(int index)
    {
        return remove((JetObject)children.elementAt(index));
    }

    public void broadcast(JetObject sender, int iMessage)
    {
        // Skips the sender and passes the message down only to children that are themselves
        // containers, which forward it further.
        int iSize = children.size();
        int iIndex = 0;
        while (iIndex < iSize)
        {
            JetObject xobj = (JetObject)children.elementAt(iIndex++);
            if (!xobj.equals(sender))
            {
                if (xobj instanceof JetContainable)
                {
                    ((JetContainable)xobj).broadcast(sender, iMessage);
                }
            }
        }
    }
}
