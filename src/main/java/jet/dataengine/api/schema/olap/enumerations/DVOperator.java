/*
 * Wraps a name that toString returns. instance looks up no value; it passes the given name into an
 * OLAPException with code 3051.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DVOperator {
    private final String name;

    private DVOperator(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    public static DVOperator instance(String name) throws DSException{
        throw new OLAPException(3051,new String[] { name });
    }
}
