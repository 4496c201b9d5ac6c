/*
 * Describes one dynamic connection of a query. Keys compare by type, name, connection key text,
 * driver details and JNDI properties. AutoCacheKeyFactory fills the package-private fields, and
 * ARawDataQueryKey compares lists of these keys through equals and hashCode.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Properties;

public class DynamicConnectionKey
{
	int type;

	String connectionName;

	String connectionKey2String;

	String driver;

	String URL;

	String username;

	String password;

	Properties jndi;

	private static final long serialVersionUID = 4967185030465148345L;

	/**
	 * Starts at 1 and folds in the same fields that equals compares, with multiplier 17. Null
	 * fields add 0, so two keys that are equal also share a hash.
	 */
	public int hashCode()
	{
		int result = 1;
		result = result * 17 + type;
		result = result * 17 + getHashCode(connectionName);
		result = result * 17 + getHashCode(connectionKey2String);
		result = result * 17 + getHashCode(driver);
		result = result * 17 + getHashCode(URL);
		result = result * 17 + getHashCode(username);
		result = result * 17 + getHashCode(password);
		result = result * 17 + hashJndi(jndi);

		return result;
	}

	private int hashJndi(Properties p)
	{
		if (p == null)
			return 0;
		return p.hashCode();
	}

	protected int getHashCode(String str)
	{
		return (str == null) ? 0 : str.hashCode();
	}

	public boolean equals(Object that)
	{
		if (!(that instanceof DynamicConnectionKey))
			return false;
		if (that == this)
			return true;
		
		DynamicConnectionKey t = (DynamicConnectionKey) that;

		return (type == t.type)
				&& isEqual(connectionName, t.connectionName)
				&& isEqual(connectionKey2String, t.connectionKey2String)
				&& isEqual(driver, t.driver)
				&& isEqual(URL, t.URL)
				&& isEqual(username, t.username)
				&& isEqual(password, t.password)
				&& (jndi == null ? t.jndi == null : jndi.equals(t.jndi));
	}

	/**
	 * super.toString is Object's version, so the output begins with the class name and this key's
	 * content hash in hex.
	 */
	public String toString()
	{
		StringBuilder buff = new StringBuilder();
		buff.append("[");
		buff.append(super.toString());
		
		buff.append(" connectionName=");
		buff.append(connectionName);

		buff.append(" type=");
		buff.append(type);

		buff.append(" connectionKey2String=");
		buff.append(connectionKey2String);

		buff.append(" driver=");
		buff.append(driver);

		buff.append(" URL=");
		buff.append(URL);

		buff.append(" username=");
		buff.append(username);

		// the password itself is never written out
		buff.append(" password=");
		buff.append(password == null ? null : "****");

		buff.append(" jndi=");
		buff.append(jndi);
		buff.append("]");
		return buff.toString();
	}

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

	protected int getHashCode(CatalogKey catalog)
	{
		return (catalog == null) ? 0 : catalog.hashCode();
	}
}
