/*
 * Represents a parameter operand, storing a list of parameter values and a refDirect flag besides
 * the inherited name and data type. The values are kept in a JetVector, and setParaValue copies
 * items into it one at a time rather than replacing it. The static nameIdx table adds refDirect
 * and paraValue to the parent's keys.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

public class UParameterExpression extends UVariableExpression
{

    public UParameterExpression()
    {
        setType(32776);
    }

    // ==
    // ==Description £ºDefine properities of this class
    protected JetVector paraValue = new JetVector(this, "paraValue");

    protected JetBoolean refDirect = new JetBoolean(this, "refDirect", false);

    /**
     * Override the parent method
     *
     * @return
     */
    public String getInstancePrefix()
    {
        return "UParameterExpression";
    }

    public Vector getParaValue()
    {
        return this.paraValue.get();
    }

    public void setParaValue(Vector paraValue)
    {
        // A null argument counts as empty, so nothing is added.
        int sz = paraValue == null ? 0 : paraValue.size();
        for (int i = 0; i < sz; i++)
        {
            // Each element is cast to String, so an item of another type throws
            // ClassCastException. Items are appended to what the vector already holds, so calling
            // this twice keeps both lists.
            String name = (String) paraValue.get(i);
            this.paraValue.add(name);
        }
    }

    public boolean isDirectRef()
    {
        return this.refDirect.booleanValue();
    }

    public void setDirectRef(boolean isDirectRef)
    {
        this.refDirect.set(isDirectRef);
    }

    //================================================================
    // PersistManager Stuff
    // ================================================================
    private static final HashMap nameIdx = new HashMap(6);

    static
    {
        nameIdx.put("name", new Integer(0));

        nameIdx.put("refDirect", new Integer(1));

        nameIdx.put("datatype", new Integer(2));

        nameIdx.put("isParenthesized", new Integer(3));

        nameIdx.put("paraValue", new Integer(4));

        nameIdx.put("type", new Integer(5));

    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

}
