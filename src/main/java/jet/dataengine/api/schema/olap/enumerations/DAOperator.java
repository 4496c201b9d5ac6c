/*
 * Wraps a name string that toString returns. instance builds no object; it passes the given name
 * into an OLAPException with code 3057.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DAOperator {
    private final String name;

    private DAOperator(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    public static DAOperator instance(String name) throws DSException
    {
        throw new OLAPException(3057,new String[] {name });
    }
}
