/*
 * Holds the security table in memory; save writes it as an entry count followed by the entries,
 * and load reads the entries back into the same table. I/O failures in both directions are wrapped
 * in VersionException. manage has nothing to prepare and reports false.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The column level security block of an RSD file: a table from a key (report order, dataset name
 * and its length, as RSDTools.getKey builds it) to the CLSInfo of that dataset.
 */
public class RSDCLSInfos implements RSDObject
{
	/**
	 * setSrc swaps in the caller's table and getSrc hands it out as is, so changes on either side
	 * are shared.
	 */
	private Hashtable src = new Hashtable();

	public void setSrc(Object obj)
	{
		this.src = (Hashtable) obj;
	}

	public Object getSrc()
	{
		return src;
	}

	/**
	 * Returns the CLSInfo stored for the dataset name of the report, or null.
	 */
	public CLSInfo getClsInfo(int order, String name)
	{
		if (src == null || name == null)
			return null;
		// The key is built by plain string concatenation: order 2 and the name "Sales" give the
		// key "2Sales5".
		return (CLSInfo) src.get(order + name + name.length());
	}

	/**
	 * Layout: entry count; per entry the UTF key, doCls, denyAll and the denied field count (-1
	 * for none) followed by the UTF field names.
	 */
	public void save(DataOutputStream out) throws VersionException
	{
		try
		{
			out.writeInt(src.size());
			// Hashtable enumeration order is not fixed, so entries may be written in any order;
			// load depends only on the keys.
			Enumeration keys = src.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				CLSInfo info = (CLSInfo) src.get(key);
				out.writeUTF(key);
				out.writeBoolean(info.isDoCls());
				out.writeBoolean(info.isDenyAll());
				String[] denied = info.getDeniedFld();
				if (denied == null)
				{
					// -1 marks a null denied list, which load keeps apart from an empty one (0).
					out.writeInt(-1);
				}
				else
				{
					out.writeInt(denied.length);
					for (int i = 0; i < denied.length; i++)
						out.writeUTF(denied[i]);
				}
			}
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	/**
	 * Reads the layout that save writes into the table and returns it.
	 */
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			int count = in.readInt();
			for (int i = 0; i < count; i++)
			{
				String key = in.readUTF();
				boolean doCls = in.readBoolean();
				boolean denyAll = in.readBoolean();
				int len = in.readInt();
				String[] denied = null;
				if (len >= 0)
				{
					denied = new String[len];
					for (int j = 0; j < len; j++)
						denied[j] = in.readUTF();
				}
				// Entries are added to the table already held: existing keys are overwritten, and
				// other entries stay.
				src.put(key, new CLSInfo(doCls, denyAll, denied));
			}
			return src;
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

	public void clear()
	{
		if (src != null)
			src.clear();
	}
}
