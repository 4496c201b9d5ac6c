/*
 * Holds report-set permissions as arrays of column names and reads or writes them in one of two
 * binary layouts, chosen by the version given to setVersion. From version 0x00020800 on, src nests
 * Hashtables keyed by Integer type, then view name, then query name, and ends in a String[]. Below
 * that version, oldSrc maps one flat composite key to a String[]. setVersion has to be called
 * before load, getSrc or getPermissions, because each of them branches on it, while save always
 * writes the nested src layout. For older data, getPermissions rebuilds the flat key from an
 * upgraded business view and maps each stored name through UpgradeBV.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.upgrade.UpgradeBV;

public class RSDPermissions implements RSDObject
{
	/**
	 * Flat table used only below the version threshold; its keys are built by getKey.
	 */
	private Hashtable oldSrc = new Hashtable();
	private Hashtable src = new Hashtable();
	/**
	 * Starts at 0, so until setVersion is called every branch takes the older flat layout.
	 */
	private int version = 0;


	public void setVersion(int version)
	{
		this.version = version;
	}

	public Object getSrc()
	{
		if(version >= 0x00020800)
			return src;
		else
			return oldSrc;
	}

	/**
	 * Puts each part's length in front of it so that different splits cannot collide; for example
	 * bvType 5, bvName "Sales", queryName "q1", businessName "b" and queryType 12 give "15" +
	 * "5Sales" + "2q1" + "1b" + "212" = "155Sales2q11b212".
	 */
	private static String getKey(int bvType, String bvName, String queryName, String businessName, int queryType)
	{
		String bvType2 = String.valueOf(bvType);
		bvType2 = bvType2.length()+bvType2;
		String queryType2  = String.valueOf(queryType);
		queryType2 = queryType2.length()+queryType2;
		return bvType2 + bvName.length()+bvName
			+ queryName.length()+queryName
			+ businessName.length()+businessName
			+ queryType2;
	}

	
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			// Nested layout: an int count of types, and for each type an int type and a view
			// count; for each view a UTF name and a query count; for each query a UTF name, an int
			// length, then that many UTF strings.
			if(version >= 0x00020800)
			{
				int length = in.readInt();
				for(int i = 0; i < length; i++)
				{
					int type = in.readInt();
					Hashtable views = new Hashtable();
					int viewCount = in.readInt();
					for(int j = 0; j < viewCount; j++)
					{
						String viewName = in.readUTF();
						int queryCount = in.readInt();
						Hashtable queries = new Hashtable();
						for(int k = 0; k < queryCount; k++)
						{
							String queryName = in.readUTF();
							int len = in.readInt();
							String[] names = new String[len];
							for(int m = 0; m < len; m++)
								names[m] = in.readUTF();
							
							queries.put(queryName, names);
						}
						views.put(viewName, queries);
					}
					// Entries go into the existing src rather than a new table, so repeated loads
					// merge and a repeated type replaces the earlier one.
					src.put(new Integer(type), views);
				}
				return src;
			}
			else
			{
				// Flat layout: an int count, then for each entry a UTF key followed by a
				// length-prefixed array of UTF strings.
				int count = in.readInt();
				for(int i = 0; i < count; i++)
				{
					String key = in.readUTF();
					int length = in.readInt();
					String[] permissions = new String[length];
					for(int j = 0; j < length; j++)
						permissions[j] = in.readUTF();
					oldSrc.put(key, permissions);
				}
				return oldSrc;
			}
		}
		catch(IOException e)
		{
			// Any read failure, including a truncated stream, comes out as a VersionException that
			// wraps the IOException.
			throw new VersionException(e);
		}
	}

	public boolean manage() throws VersionException
	{
		return false;	
	}

	public void save(DataOutputStream out) throws VersionException
	{
		try
		{
			// Writes in the same nested order that load reads. Hashtable enumeration order decides
			// the entry order, so two saves of equal tables need not produce identical bytes.
			Enumeration typeEnum = src.keys(), viewEnum, queryEnum;
			out.writeInt(src.size());
			while(typeEnum.hasMoreElements())
			{
				int type = ((Integer) typeEnum.nextElement()).intValue();
				out.writeInt(type);
				Hashtable views = (Hashtable) src.get(new Integer(type));
				viewEnum = views.keys();
				out.writeInt(views.size());
				while(viewEnum.hasMoreElements())
				{
					String viewName = (String) viewEnum.nextElement();
					out.writeUTF(viewName);
					Hashtable queries = (Hashtable) views.get(viewName);
					out.writeInt(queries.size());
					queryEnum = queries.keys();
					while(queryEnum.hasMoreElements())
					{
						String queryName = (String) queryEnum.nextElement();
						out.writeUTF(queryName);
						String[] permissions = (String[]) queries.get(queryName);
						out.writeInt(permissions.length);
						for(int i = 0; i < permissions.length; i++)
							out.writeUTF(permissions[i]);
					}
				}
			}
		}
		catch(IOException e)
		{
			throw new VersionException(e);
		}
	}

	public void setSrc(Object obj)
	{
		// Replaces only the nested table; oldSrc keeps whatever load put there.
		this.src = (Hashtable) obj;
	}

	public String[] getPermissions(JetUUniverse universe, int bvType, String view, String queryName)
	{
		// In the nested layout a missing type, view or query at any level gives null instead of an
		// exception.
		if(version >= 0x00020800)
		{
			if(src != null)
			{
				Hashtable viewProperties = (Hashtable) src.get(new Integer(bvType));
				if(viewProperties == null)
					return null;
				
				Hashtable queries = (Hashtable) viewProperties.get(view);
				if(queries == null)
					return null;

				return (String[]) queries.get(queryName);
			}
		}
		else
		{
			if(oldSrc == null)
				return null;
			
			String colNames[] = null;
			// Only views that come back as UpgradedUnifiedBusinessView are looked up in the flat
			// table; any other view falls through to the final null.
			UnifiedBusinessView bv = universe.getBV(view, queryName);
			if(bv instanceof UpgradedUnifiedBusinessView)
			{
				UpgradedUnifiedBusinessView u = (UpgradedUnifiedBusinessView) bv;
				String oldQueryName = u.oldQueryName.get();
				String oldBusinessName = u.oldBusinessName.get();
				int type = u.oldBusinessType.get();
				colNames = (String[]) oldSrc.get(getKey(bvType, view, oldQueryName, oldBusinessName, type));
				if(colNames == null)
					return null;
				Vector vector = new Vector(colNames.length);
				for(int i = 0; i < colNames.length; i++)
				{
					// Names that UpgradeBV cannot map are dropped, so the result can be shorter
					// than the stored array, or even empty.
					String name = UpgradeBV.getQDNameByQualifyName(universe, view, oldQueryName, type, oldBusinessName, colNames[i]);
					if(name != null)
						vector.add(name);
				}
				colNames = new String[vector.size()];
                vector.toArray(colNames);
				return colNames;
			}
		}
		return null;
	}

	/**
	 * Afterwards both tables are null, so getPermissions returns null in either layout.
	 */
	public void clear()
	{
		if(src != null)
		{
			src.clear();
			src = null;
		}
		if(oldSrc != null)
		{
			oldSrc.clear();
			oldSrc = null;
		}
	}
}
