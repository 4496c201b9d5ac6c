/*
 * Holds a named root node for a tree of database folders. The name is a single JetString property
 * that getName, setName and isMatch share, and the tree answers as its own folder tree.
 * getRootFolder scans the children for the first JetUDBFolder. Deleting only detaches the tree
 * from its parent, and a static index map gives the Name property position 0.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * The root of a tree of database folders (JetUDBFolder).
 */
public class JetUFolderTree extends JetUTree implements JetUDocNode
{
    public JetString name = new JetString(this, "Name");

    public JetUFolderTree()
    {
    }

    public JetUFolderTree(String strName)
    {
        name.set(strName);
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String strName)
    {
        name.set(strName);
    }

    /**
     * The folder tree a folder belongs to; for the tree itself, the tree.
     */
    public JetUFolderTree getFolderTree()
    {
        return this;
    }

    /**
     * The first folder of the tree, or null when it has none.
     */
    public JetUDBFolder getRootFolder()
    {
        // Scans the children in order and skips those of other kinds, so a folder is still found
        // when an earlier child is not one.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUDBFolder)
                return (JetUDBFolder) children.elementAt(i);
        }
        return null;
    }

    public boolean isMatch(String strFind, boolean bIgnoreCase)
    {
        // The tree name is the text and strFind is the pattern; case is ignored only when
        // bIgnoreCase is true.
        return WildcardMatcher.matchWildcard(getName(), strFind, bIgnoreCase);
    }

    /**
     * Removes the tree from its parent; no file belongs to it.
     */
    public boolean delete(boolean bDeleteFile) throws SecurityException
    {
        // bDeleteFile is not used. Without a parent nothing is removed and false is returned.
        JetContainable parent = getParent();
        if (parent == null)
            return false;
        parent.remove((JetObject) this);
        return true;
    }

    public String getInstancePrefix()
    {
        return "FolderTree";
    }

    /**
     * One map shared by every tree: it maps the property name Name to index 0 and is what
     * getIndecialMap returns.
     */
    private static final HashMap nameIdx = new HashMap(1);
    static
    {
        nameIdx.put("Name", new Integer(0));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }
}
