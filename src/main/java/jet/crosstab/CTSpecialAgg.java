/*
 * Holds the description of one special crosstab aggregate: a type, two index values, a
 * row-direction flag and a function type, each with a getter and setter. debugInfo writes all of
 * them to the class's debug log. The int fields stay at -1 until set, and the row-direction flag
 * starts as true.
 */
package jet.crosstab;

import jet.dataengine.util.DSLog;

public class CTSpecialAgg
{
    private DSLog log = DSLog.getDSLog(this.getClass().getName());
    /* The type of CTSpecialAgg,row or column*/
    public final static int ROW = 1;
    public final static int COL = 2;
    /**
     * Values for typeValue are AGG 0, ROW 1 and COL 2, so the default -1 matches none of them.
     */
    public final static int AGG = 0;
    
    private int typeValue = -1;
    private int basedIndexValue = -1;
    private int referIndexValue = -1;
    boolean functionSpansOnRowDirection = true;
    private int functionType = -1;
    
    public int getTypeValue()
    {
        return typeValue;
    }
    public void setTypeValue(int type)
    {
        this.typeValue = type;
    }
    public int getBasedIndexValue()
    {
        return basedIndexValue;
    }
    public void setBasedIndexValue(int basedIndexValue)
    {
        this.basedIndexValue = basedIndexValue;
    }
    public int getReferIndexValue()
    {
        return referIndexValue;
    }
    public void setReferIndexValue(int referIndexValue)
    {
        this.referIndexValue = referIndexValue;
    }
    public boolean isFunctionSpansOnRowDirection()
    {
        return functionSpansOnRowDirection;
    }
    public void setFunctionSpansOnRowDirection(
            boolean functionSpansOnRowDirection)
    {
        this.functionSpansOnRowDirection = functionSpansOnRowDirection;
    }
    public int getFunctionType()
    {
        return functionType;
    }
    public void setFunctionType(int functionType)
    {
        this.functionType = functionType;
    }
 
    public void debugInfo()
    {
        // Builds one comma-separated line, such as "CTSpecialAgg, Type Value: 1, Based Index
        // Value: -1, ...", before handing it to the logger.
        String str = "CTSpecialAgg, ";
        str += "Type Value: " + String.valueOf(typeValue) + ", ";
        str += "Based Index Value: " + String.valueOf(basedIndexValue) + ", ";
        str += "Refer Index Value: " + String.valueOf(referIndexValue) + ", ";
        str += "Function Spans On Row Direction: "
                + String.valueOf(functionSpansOnRowDirection) + ", ";
        str += "Function Type: " + String.valueOf(functionType);
        log.debug(str);
    }
}
