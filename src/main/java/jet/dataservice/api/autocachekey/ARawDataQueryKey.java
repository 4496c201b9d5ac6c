/*
 * Base class for auto-cache keys built from a raw data query. It holds the mapping names,
 * parameter values, special fields, sorter text, record limits, data source, query, catalog and
 * dynamic connection keys. The fields are package-private or protected, so AutoCacheKeyFactory
 * fills them directly. hashCode and equals fold these fields together, and subclasses extend both
 * with their own fields.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Wrapper class that groups special field,mapping names,parameter values
 * together,serves as a key for auto cache.
 * 
 */

public abstract class ARawDataQueryKey implements JAutoCacheKey
{
	CatalogKey catalogID;

	String dataSourceName;

	String queryName;

	protected HashSet mappingNames;

	protected HashMap parameterValueList2map;

	protected String specialFields;

	protected String sorter2string;

	protected long maxRecords;

	protected boolean isNoRecord;

	protected ArrayList dynamicConnKeys;

	private static final long serialVersionUID = -4184865174692365460L;

	/**
	 * Each field is folded in with a multiplier of 19, and a null string, catalog or connection
	 * list adds 0. mappingNames and parameterValueList2map must be non-null, or a
	 * NullPointerException is thrown.
	 */
	public int hashCode()
	{
		int result = 0;
		result = result * 19 + mappingNames.hashCode();
		result = result * 19 + parameterValueList2map.hashCode();
		result = result * 19 + getHashCode(specialFields);
		// Long.hashCode is (int)(v ^ (v >>> 32)), so maxRecords 100 contributes 100. In the next
		// line isNoRecord adds 0 when true and 1 when false.
		result = result * 19 + new Long(maxRecords).hashCode();
		result = result * 19 + (isNoRecord ? 0 : 1);
		result = result * 19 + getHashCode(dataSourceName);
		result = result * 19 + getHashCode(queryName);
		result = result * 19 + getHashCode(catalogID);
		result = result * 19 + getHashCode(dynamicConnKeys);

		return result;
	}

	/**
	 * An instance of any subclass can match. Data source name, query name and catalog are not
	 * compared here; DataSourceQueryKey compares them in its own equals.
	 */
	public boolean equals(Object that)
	{
		if (!(that instanceof ARawDataQueryKey))
			return false;

		ARawDataQueryKey t = (ARawDataQueryKey) that;

		return mappingNames.equals(t.mappingNames)
				&& parameterValueList2map.equals(t.parameterValueList2map)
				&& isEqual(specialFields, t.specialFields)
				&& isEqual(sorter2string, t.sorter2string)
				&& maxRecords == t.maxRecords && isNoRecord == t.isNoRecord
				&& isEqual(dynamicConnKeys, t.dynamicConnKeys);
	}

	/**
	 * Compares strings and handles null: two nulls are equal, and a null is never equal to a
	 * non-null.
	 */
	protected boolean isEqual(String s1, String s2)
	{
		if (s1 == null)
		{
			if (s2 == null)
				return true;
			else
				return false;
		} else
			return (s1.equals(s2));
	}

	/**
	 * Treats the lists as unordered: same size, and every entry of connKeys must be found in
	 * otherConnKeys by DynamicConnectionKey.equals. Entries must be DynamicConnectionKey or the cast
	 * fails.
	 */
	protected boolean isEqual(ArrayList connKeys, ArrayList otherConnKeys)
	{
		if (connKeys == null && otherConnKeys == null)
			return true;
		if (connKeys == null || otherConnKeys == null)
			return false;
		if (connKeys.size() != otherConnKeys.size())
			return false;

		Iterator keyIter = connKeys.iterator();
		while (keyIter.hasNext())
		{
			DynamicConnectionKey key = (DynamicConnectionKey) keyIter.next();
			if (!otherConnKeys.contains(key))
				return false;
		}
		return true;
	}

	protected int getHashCode(CatalogKey catalog)
	{
		return (catalog == null) ? 0 : catalog.hashCode();
	}

	protected int getHashCode(String str)
	{
		return (str == null) ? 0 : str.hashCode();
	}

	public CatalogKey getCatalogKey()
	{
		return catalogID;
	}

	// 将所有成员信息转换成字符串，用于调试
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("[");
		buff.append("(mappingNames:");
		for (Iterator keyIter = mappingNames.iterator(); keyIter.hasNext();)
		{
			String key = (String) keyIter.next();
			buff.append(key);
			buff.append(",");
		}
		// Removes the last character. With names a and b this removes the comma after b. With an
		// empty set it removes the colon, giving "[(mappingNames)".
		buff.deleteCharAt(buff.length() - 1);
		buff.append(")");

		buff.append(" (parameterValueList2map:");
		buff.append(parameterValueList2map);
		buff.append(")");

		buff.append(" specialFields=");
		buff.append(specialFields);

		buff.append(" sorter2string=");
		buff.append(sorter2string);

		buff.append(" maxRecords=");
		buff.append(maxRecords);

		buff.append(" isNoRecord=");
		buff.append(isNoRecord);
		buff.append("]");
		return buff.toString();
	}

	/**
	 * Combines the entry hashes in list order, with multiplier 19. A null or empty list gives 0,
	 * and entries with hashes a and b give a*19+b.
	 */
	protected int getHashCode(ArrayList p)
	{
		int result = 0;
		if (p != null)
		{
			for (Iterator keyIter = p.iterator(); keyIter.hasNext();)
			{
				DynamicConnectionKey key = (DynamicConnectionKey) keyIter.next();
				result = result * 19 + key.hashCode();
			}
		}
		return result;
	}

	/**
	 * Stores the list reference as given. AutoCacheKeyFactory always passes a newly built list,
	 * which may be empty.
	 */
	public void setDynamicConnKeys(ArrayList dynamicConnKeys)
	{
		this.dynamicConnKeys = dynamicConnKeys;
	}
}
