/*
 * Cache key for a DataSourceQuery. It adds where clause, policy and join paths to the base key,
 * and its equality also covers data source, query name, dynamic connections and catalog.
 */
package jet.dataservice.api.autocachekey;

/**
 * Wrapper class that groups DataSourceQuery,for key method for auto caching.
 * 
 */

public class DataSourceQueryKey extends ARawDataQueryKey
{
	String wherePortion;

	String policy;

	String joinPaths[];

	private static final long serialVersionUID = -3981127522621912578L;

	/**
	 * Continues from the base hash with multipliers 17 and 19. Join paths are folded in array
	 * order with 23, and a null array adds nothing.
	 */
	public int hashCode()
	{
		int result = super.hashCode();
		result = result * 17 + getHashCode(wherePortion);
		result = result * 19 + getHashCode(policy);
		if (joinPaths != null)
		{
			for (int i = 0; i < joinPaths.length; i++)
			{
				result = result * 23 + getHashCode(joinPaths[i]);
			}
		}
		return result;
	}

	public boolean equals(Object that)
	{
		if (!(that instanceof DataSourceQueryKey))
			return false;
		if (!super.equals(that))
			return false;

		DataSourceQueryKey t = (DataSourceQueryKey) that;

		// Join paths compare by position, with null handled for each element. If exactly one of
		// the two arrays is null, the keys are unequal.
		if (joinPaths != null && t.joinPaths != null)
		{
			if (joinPaths.length != t.joinPaths.length)
				return false;
			for (int i = 0; i < joinPaths.length; i++)
			{
				if (!isEqual(joinPaths[i], t.joinPaths[i]))
					return false;
			}
		} else if ((joinPaths == null && t.joinPaths != null)
				|| (joinPaths != null && t.joinPaths == null))
			return false;


		// catalogID must be non-null on this key, or a NullPointerException is thrown. The string
		// fields go through isEqual, so two nulls count as equal.
		return super.equals(that) && isEqual(dataSourceName, t.dataSourceName)&& 
				isEqual(queryName, t.queryName)&& isEqual(wherePortion, t.wherePortion) && 
				isEqual(policy, t.policy) && 
				isEqual(dynamicConnKeys, t.dynamicConnKeys)&&	
				catalogID.equals(t.catalogID);
	}
	
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		
		buff.append("[");
		buff.append(super.toString());
		
		buff.append(" dataSourceName=");
		buff.append(dataSourceName);

		buff.append(" queryName=");
		buff.append(queryName);

		buff.append(" wherePortion=");
		buff.append(wherePortion);

		buff.append(" policy=");
		buff.append(policy);
		
		buff.append(" catalogID=");
		buff.append(catalogID);
		
		buff.append("]");
		
		
		buff.append(" (joinPaths=");
		
		// A null array prints as " (joinPaths= null)". Otherwise each path is written followed by
		// a comma.
		if(joinPaths==null)
		{
			buff.append(" null)");
		}
		else
		{
			for (int i = 0; i < joinPaths.length; i++)
			{
				buff.append(joinPaths[i]);
				if(i==joinPaths.length-1)
					buff.append(")");
		        buff.append(",");
			}
			buff.append("]");
		}		
		
		return buff.toString();
	}
}
