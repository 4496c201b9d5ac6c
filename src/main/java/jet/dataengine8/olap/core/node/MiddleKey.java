/*
 * Two-part key holding an upper and a lower long. getKey returns -1 and getKeys returns null.
 * Equality requires both halves to match. The hash folds each long to an int the way Long.hashCode
 * does, then combines them as 31 * upper + lower.
 */
package jet.dataengine8.olap.core.node;

public class MiddleKey implements AggregateKey
{

    private long upperKey = 0;
    private long lowerKey = 0;

    public MiddleKey(long upperKey, long lowerKey)
    {
        this.upperKey = upperKey;
        this.lowerKey = lowerKey;
    }

    public long getKey()
    {

        return -1;
    }

    public long getUpperKey()
    {
        return upperKey;
    }

    public long getLowerKey()
    {
        return lowerKey;
    }

    public long[] getKeys()
    {
        return null;
    }


    public boolean equals(Object o)
    {
    	if (this == o) {
    		return true;
    	}

    	if (o instanceof MiddleKey && upperKey == ((MiddleKey)o).upperKey
                && lowerKey == ((MiddleKey)o).lowerKey)
        {
            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int h = (int)(upperKey ^ (upperKey >>> 32));
        return 31 * h + (int)(lowerKey ^ (lowerKey >>> 32));
    }
}
