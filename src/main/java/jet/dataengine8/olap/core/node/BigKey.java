/*
 * Key made of any number of long components. Only getKeys carries data; the single-value and
 * two-level getters return -1. Equality compares the components one by one, and the hash is
 * Arrays.hashCode of the array.
 */
package jet.dataengine8.olap.core.node;

import java.util.Arrays;

public class BigKey implements AggregateKey
{
    private long[] keys = null;

    public BigKey(long[] keys)
    {
        // The array is kept by reference, so later writes to the caller's array change this key's
        // equality and hash.
        this.keys = keys;
    }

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
        return keys;
    }


    public boolean equals(Object o)
    {
    	if (this == o)
    	{
    		return true;
    	}
        if (o instanceof BigKey)
        {
        	boolean isEquals = true;
            long[] key = ((BigKey)o).keys;
            for (int i = 0; i < keys.length; i++)
            {
                if (keys[i] != key[i])
                {
                	return false;
                }
            }

            return isEquals;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(keys);
    }
}
