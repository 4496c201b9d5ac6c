/*
 * Gives documents a name and a description, each held in its own JetString property, and answers
 * the JetUDocNode wildcard search by matching the current name.
 */
package jet.universe;

import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * Base class for the documents held in the document folders of a catalog.
 */
public abstract class JetUDocument extends JetUTreeNode implements JetUDocNode
{
    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");

    public JetUDocument()
    {
    }

    /**
     * Both setters write into property objects that the field initializers have already created,
     * since those initializers run before this constructor body.
     */
    public JetUDocument(String strName, String strDesc)
    {
        setName(strName);
        setDesc(strDesc);
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String strName)
    {
        name.set(strName);
    }

    public String getDesc()
    {
        return desc.get();
    }

    public void setDesc(String strDesc)
    {
        desc.set(strDesc);
    }

    /**
     * Reads the Name property at call time, so renaming the document changes the result of later
     * searches.
     */
    public boolean isMatch(String strFind, boolean bIgnoreCase)
    {
        return WildcardMatcher.matchWildcard(getName(), strFind, bIgnoreCase);
    }
}
