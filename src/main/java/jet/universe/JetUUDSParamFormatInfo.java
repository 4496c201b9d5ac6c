/*
 * Holds pairs of parameter name and format string as two parallel JetVector properties.
 * setNameFormatPair clears both lists and refills them from a Hashtable. getNameFormatPair
 * rebuilds a Hashtable by looking up each stored name's format. Only these two public methods
 * touch the pairs from outside.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.util.HashVector;

public class JetUUDSParamFormatInfo extends JetObject
{
    /**
     * Index i of paramNames pairs with index i of paramFormats; addParameterFormat appends to both
     * so they stay the same length.
     */
    private JetVector paramNames;
    private JetVector paramFormats;

    public JetUUDSParamFormatInfo()
    {
        paramNames = new JetVector(this,"paramterNames");
        paramFormats = new JetVector(this,"paramterFormats");
    }

    private void addParameterFormat(String paramName, String format)
    {
        paramNames.add(paramName);
        paramFormats.add(format);
    }

    /**
     * Linear search that ignores case and returns the first match. Two names differing only in
     * case therefore both map to the first one's format.
     */
    private String getParameterFormat(String paramName)
    {
        Vector pNames = paramNames.get();
        for (int i=0; i<pNames.size(); i++)
        {
            String name = (String) pNames.elementAt(i);
            if (name.equalsIgnoreCase(paramName))
                return (String) paramFormats.get().elementAt(i);
        }
        return null;
    }

    private void removeAll()
    {
        // Clears the vectors held by the properties directly, so both lists are emptied together.
        paramNames.get().clear();
        paramFormats.get().clear();
    }

    public Hashtable getNameFormatPair()
    {
        Hashtable ret = new Hashtable();

        Vector pNames = paramNames.get();
        for (int i=0; i<pNames.size(); i++)
        {
            String name = (String) pNames.elementAt(i);

            ret.put(name, getParameterFormat(name));
        }

        return ret;
    }

    public void setNameFormatPair(Hashtable nameFormatPair)
    {
        removeAll();
        Enumeration e = nameFormatPair.keys();
        // Hashtable key order is unspecified, so the stored order can differ from the order in
        // which the pairs were put in.
        while (e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            String format = (String) nameFormatPair.get(name);
            addParameterFormat(name, format);
        }
    }

    public String getInstancePrefix()
    {
        return "UDSParamFormatInfo";
    }

    /**
     * Keys must match the JetVector property names used in the constructor, with their spelling as
     * it stands.
     */
    private final static HashMap nameIdx = new HashMap(2);

    static
    {
        nameIdx.put("paramterNames", new Integer(0));
        nameIdx.put("paramterFormats", new Integer(1));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    public HashVector getPropertyGroups()
    {
        HashVector grps = super.getPropertyGroups();
        // Returns null rather than an empty group set when no groups are defined.
        if (grps.size() == 0) // no property groups
            return null;

        return grps;
    }

}
