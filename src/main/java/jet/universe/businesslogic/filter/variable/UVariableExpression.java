/*
 * Base class for leaf operands of a filter expression, giving every subclass a data type number
 * and a name stored as Jet properties. add and remove throw unconditionally, so a variable cannot
 * hold children unless a subclass overrides them, as the list variant does. Its static nameIdx
 * table holds four shared keys, and the subclasses shown return their own larger tables from
 * getIndecialMap.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

public abstract class UVariableExpression extends UFilterExpression
{

    public String getInstancePrefix()
    {
        return "UVariableExpression";
    }

    // ==
    // ==Description £ºDefine properities of this class
    protected JetNumber dataType = new JetNumber(this, "datatype");

    public void setDataType(int dataType)
    {
        this.dataType.set(dataType);
    }

    public int getDataType()
    {
        return dataType.intValue();
    }

    protected JetString name = new JetString(this, "name");

    public String getName()
    {
        return this.name.get();
    }

    public void setName(String name)
    {
        this.name.set(name);
    }

    /**
     * Overrides the container add so that leaves reject children with a RuntimeException.
     */
    public JetObject add(JetObject exp)
    {
        throw new RuntimeException("unspported methd: add");
    }
    
    public JetObject remove(JetObject exp)
    {
        throw new RuntimeException("unspported methd: remove");
    }
    
    // ================================================================
    // PersistManager Stuff
    // ================================================================
    private static final HashMap nameIdx = new HashMap(4);

    static
    {
        nameIdx.put("name", new Integer(0));

        nameIdx.put("datatype", new Integer(1));

        nameIdx.put("isParenthesized", new Integer(2));
        nameIdx.put("type", new Integer(3));

    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

}
