/*
 * Keeps a named, ordered list of properties. The Vector is shared by reference: the two-argument
 * constructor uses the caller's vector and getProperties hands it out, so outside changes show up
 * in the group.
 */
package jet.controls;

import java.util.Vector;

public class JetPropertyGroup
{

    Vector properties;
    String groupName;

    public JetPropertyGroup(String name)
    {
        properties = new Vector(10, 5);
        groupName = name;
    }

    public JetPropertyGroup(String name, Vector pros)
    {
        properties = new Vector(10, 5);
        groupName = name;
        properties = pros;
    }

    public void addProperty(JetProperty prop)
    {
        properties.addElement(prop);
    }

    /**
     * insertElementAt throws ArrayIndexOutOfBoundsException when index exceeds the current size.
     */
    public void addPropertyAt(JetProperty prop, int index)
    {
        properties.insertElementAt(prop, index);
    }

    public void removeProperty(JetProperty prop)
    {
        properties.removeElement(prop);
    }

    public Vector getProperties()
    {
        return properties;
    }

    public String getName()
    {
        return groupName;
    }
}
