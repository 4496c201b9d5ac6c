package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

/**
 * NoSuchTableException, when a table can not find in universe.
 */
public class NoSuchTableException extends BLException 
{
    /**
     * Has the same constructor pair as GraphLogicalException; only the type tells callers which
     * case occurred.
     */
    public NoSuchTableException(int msgKey) 
    {
        super(msgKey);
    }
    
    public NoSuchTableException(int msgKey, Object[] params)
    {
        super(msgKey, params);
    }
}
