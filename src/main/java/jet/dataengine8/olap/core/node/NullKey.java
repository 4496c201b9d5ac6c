/*
 * Key that carries no data: the getters return -1 or null. Every NullKey equals every other and
 * all hash to 0, so they share one map slot.
 */
package jet.dataengine8.olap.core.node;

public class NullKey implements AggregateKey
{
    public long getKey()
    {
        return -1;
    }

    public long getUpperKey()
    {
        return -1;
    }

    public long getLowerKey()
    {
        return -1;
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

    	if (o instanceof NullKey)
        {
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return 0;
    }
}
