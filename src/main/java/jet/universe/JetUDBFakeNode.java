/*
 * Places a document node that owns no file into a catalog folder. Deleting it only detaches it
 * from its parent container, it is shown by its name, and every instance shares one property index
 * map of description and name.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetContainable;

/**
 * A node of a database folder that stands for a table or view of the catalog: it carries the
 * resource name of the table view, so that the tables can be arranged in folders without being
 * moved.
 */
public class JetUDBFakeNode extends JetUDocument
{
    public JetUDBFakeNode()
    {
    }

    public JetUDBFakeNode(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * Removes the node from its folder; no file belongs to it, so bDeleteFile does not matter.
     *
     * @return false when the node is in no folder
     */
    public boolean delete(boolean bDeleteFile) throws SecurityException
    {
        JetContainable parent = getParent();
        if (parent == null)
            return false;
        parent.remove(this);
        return true;
    }

    public String toString()
    {
        return getName();
    }

    public String getInstancePrefix()
    {
        return "DBFakeNode";
    }

    /**
     * One static map serves all instances, and getIndecialMap returns it itself, so a change made
     * through any node's result is seen by every node.
     */
    private static final HashMap nameIdx = new HashMap(2);
    static
    {
        nameIdx.put("Description", new Integer(0));
        nameIdx.put("Name", new Integer(1));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }
}
