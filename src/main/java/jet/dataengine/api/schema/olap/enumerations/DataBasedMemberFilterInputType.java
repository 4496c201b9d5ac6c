/*
 * Defines three filter input kinds, each a single shared instance behind a private constructor, so
 * callers can compare them with ==. instance resolves a name ignoring case and throws
 * OLAPException code 3056 with the name when none match.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DataBasedMemberFilterInputType
{
    public static final DataBasedMemberFilterInputType ATTRIBUTEREFERENCE = new DataBasedMemberFilterInputType("ATTRIBUTEREFERENCE");
    public static final DataBasedMemberFilterInputType QUALIFIEDMEMBERREFERENCE = new DataBasedMemberFilterInputType("QUALIFIEDMEMBERREFERENCE");
    public static final DataBasedMemberFilterInputType DERIVEDATTRIBUTE = new DataBasedMemberFilterInputType("DERIVEDATTRIBUTE");
    private final String name;

    private DataBasedMemberFilterInputType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    /**
     * The names differ even when case is ignored, so the order of the tests never changes the
     * result. "derivedAttribute" yields DERIVEDATTRIBUTE, and null falls through to the exception.
     */
    public static DataBasedMemberFilterInputType instance(String name) throws DSException
    {
        if ("ATTRIBUTEREFERENCE".equalsIgnoreCase(name))
        {
            return ATTRIBUTEREFERENCE;
        }if ("QUALIFIEDMEMBERREFERENCE".equalsIgnoreCase(name))
        {
            return QUALIFIEDMEMBERREFERENCE;
        }if ("DERIVEDATTRIBUTE".equalsIgnoreCase(name))
        {
            return DERIVEDATTRIBUTE;
        }
        throw new OLAPException(3056, new String[] { name });
    }

}
