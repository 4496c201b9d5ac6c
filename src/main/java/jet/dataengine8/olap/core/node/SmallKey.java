/*
 * Single-long key: getKey returns the stored value, the two-level getters return -1 and getKeys
 * returns null. Equality compares the stored long. The hash XORs its upper and lower 32 bits, the
 * same result Long.hashCode gives.
 */
package jet.dataengine8.olap.core.node;

public class SmallKey implements AggregateKey
{

    private long key = 0;

    public SmallKey(long key)
    {
        this.key = key;
    }

    public long getKey()
    {
        return key;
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

    	if (o instanceof SmallKey && key == ((SmallKey)o).key)
        {
            return true;
        }

        return false;
    }

    public int hashCode()
    {
        return (int)(key ^ (key >>> 32));
    }
}
