/*
 * Business-logic exception caught around Graph construction; both constructors pass a message key,
 * and optionally parameters, straight to BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

/**
 * An graph logical exception.
 */
public class GraphLogicalException extends BLException 
{
    public GraphLogicalException(int msgKey) 
    {
        super(msgKey);
    }
    
    public GraphLogicalException(int msgKey, Object[] params)
    {
        super(msgKey, params);
    }
}
