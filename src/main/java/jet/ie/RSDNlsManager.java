/*
 * Reads and writes a block of NLS value managers keyed by name. The block holds an int byte
 * length, then that many bytes encoding the managers, then an int count and that many UTF keys,
 * where the i-th key names the i-th decoded manager. load adds to any table already held, and
 * getNLSManagers returns the held managers as an array.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;

public class RSDNlsManager implements RSDObject
{
	private Hashtable managersByName;

	public Object getSrc()
	{
		return managersByName;
	}
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			byte[] loadData;
			int size = in.readInt();
			// The length is read first so that exactly this block is passed to the manager
			// decoder, leaving the stream at the key count.
			loadData = readBlock(in, size);
			ByteArrayInputStream bais = new ByteArrayInputStream(loadData);
			JFieldValueNLSManager[] managers = JFieldValueNLSManager.readFieldValueNLSManager(bais);
			if(managersByName == null)
			{
				managersByName = new Hashtable();
			}
			int count = in.readInt();
			// Rejects a count larger than the number of decoded managers, which would otherwise
			// index past the array.
			if(count > 0 && (managers == null || count > managers.length))
			{
				throw new IOException("Invalid NLS manager count: " + count);
			}
			for(int i = 0;i < count; i++)
			{
				String key = in.readUTF();
				managersByName.put(key,managers[i]);
			}
		}
		catch (JRInterruptedException je) {
			throw je;
		}
		catch (Exception e)
		{
			throw new VersionException(e);
		}

		return managersByName;
	}

	/**
	 * Reads exactly size bytes in pieces of at most 8192, so a large declared size does not
	 * allocate one large buffer up front. For example, size 20000 reads 8192, then 8192, then
	 * 3616; a negative size throws IOException.
	 */
	private static byte[] readBlock(DataInput in, int size) throws IOException
	{
		if(size < 0)
		{
			throw new IOException("Invalid block size: " + size);
		}
		int chunk = Math.min(size, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = size;
		while(remaining > 0)
		{
			int n = Math.min(remaining, buf.length);
			in.readFully(buf, 0, n);
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * Returns null until load or setSrc supplies a table; the array follows the Hashtable's value
	 * order.
	 */
	public JFieldValueNLSManager[] getNLSManagers()
	{
		if(managersByName != null)
		{
			JFieldValueNLSManager[] retVal = new JFieldValueNLSManager[managersByName.size()];
			Iterator itr = managersByName.values().iterator();
			int index = 0;
			while(itr.hasNext())
			{
				retVal[index++] = (JFieldValueNLSManager)itr.next();
			}
			return retVal;
		}
		
		return null;
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

	/**
	 * Writes the same layout that load reads: byte length, encoded managers, key count and keys.
	 */
	public void save(DataOutputStream out) throws VersionException
	{
		try
		{
			Collection managers = managersByName.values();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			JFieldValueNLSManager[] fmlValues = new JFieldValueNLSManager[managers.size()];
			managers.toArray(fmlValues);
			JFieldValueNLSManager.writeFieldValueNLSManager(fmlValues,bos);
			out.writeInt(bos.size());
			out.write(bos.toByteArray());
			Enumeration keys = managersByName.keys();
			out.writeInt(managersByName.size());
			while(keys.hasMoreElements())
			{
				out.writeUTF((String)keys.nextElement());
			}
		}
		catch(IOException e)
		{
			throw new VersionException(e);
		}
	}

	public void setSrc(Object src)
	{
		managersByName = (Hashtable)src;
	}
	
	public void clear()
	{
		if(managersByName != null)
		{
			managersByName.clear();
			managersByName = null;
		}
	}
}
