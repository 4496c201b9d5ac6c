/*
 * Pairs a database value with a qualified name, both null until set. getRealValue returns whatever
 * DbValue was last passed to setValue.
 */
package jet.va.layoutImpl.middleResultImpl.cellContentImpl;

import jet.connect.DbValue;
import jet.va.layout.middleResult.cellContent.ValueInfo;

public class ValueInfoImpl implements ValueInfo
{
    /**
     * Both fields are package-private, so classes in this package can reach them without the
     * setters.
     */
    DbValue value = null;
    String qualifyName = null;

    public String getQualifyName()
    {
        return this.qualifyName;
    }

    public DbValue getRealValue()
    {
        return this.value;
    }
    
    public void setValue(DbValue value)
    {
        this.value = value;
    }

    public void setQualifyName(String qualifyName)
    {
        this.qualifyName = qualifyName;
    }
}
